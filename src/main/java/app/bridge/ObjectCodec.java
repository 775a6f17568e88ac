/*
 * Turns the application's enums and record types into tagged values on a byte stream and back, by
 * overriding the base codec's write hook k and read hook f. The kind field picks which group of
 * types is active. On write, k puts one tag byte on the stream and then calls itself again with a
 * carrier value: the enum's raw value boxed as a Long, or a list of the record's fields in a fixed
 * order. On read, f matches the tag byte and takes the next value from e. It rebuilds an enum by
 * scanning values() for the raw number, or a record by casting list elements by position. The
 * field order in each k branch must match the element indices used in the f branch with the same
 * tag and kind.
 */
package app.bridge;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import kotlin.collections.CollectionsKt;

/**
 * Codec for custom values whose tag table is chosen by kind. Tags start at 129 and are reused
 * across kinds: 129 is InfoSupportedHardwareLevel under kind 0, ErrorCode under kind 1 and StatusCode
 * under kind 2. A tag written under one kind means something else, or nothing, under another, so
 * encoder and decoder must be built with the same kind. Values and tags that match no branch go to
 * the base class in both directions.
 */
public class ObjectCodec extends fc.w_2 {
    /**
     * Set once by the constructor, and both f and k switch on it on every call. f has cases 0 to 5
     * and k has cases 0 to 4; in each method the default branch takes every other value.
     */
    public final int kind;

    /**
     * Any int is accepted without a check. A value that neither switch lists falls into that
     * method's default branch.
     */
    public ObjectCodec(int kind) {
        this.kind = kind;
    }

    // Enums travel as their raw int value, records as a list of their fields.
    @Override
    public Object f(byte type, ByteBuffer buffer) {
        // f is handed the tag byte and reads the payload through e itself. The kind is tested
        // first, so within one call the tag is compared only against the current kind's table.
        switch (kind) {
            case 0: {
                // Java bytes are signed, so (byte)129 is -127. The byte that stream.write(129)
                // puts out in k has the same eight bits, so a tag written by k compares equal
                // here.
                if (type == (byte)129) {
                    // The cast lets e return only a Long or null here. A null payload skips the
                    // search and returns null; any other boxed type, such as an Integer, throws
                    // ClassCastException instead.
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        // A linear scan over values(), in declaration order. If two constants
                        // share a raw value, the first one declared is returned.
                        for (InfoSupportedHardwareLevel entry : InfoSupportedHardwareLevel.values()) {
                            // The long is cut to an int before the comparison. 5L matches the
                            // constant whose getRaw() is 5, and so does 4294967301L (2^32 + 5),
                            // because only the low 32 bits survive.
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    // Reached when the payload was null or no constant has that raw value. In both
                    // cases the caller gets null, with no way to tell the two apart.
                    return null;
                } else if (type == (byte)130) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (AspectRatio entry : AspectRatio.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)131) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (CameraStateType entry : CameraStateType.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)132) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (LiveDataSupportedType entry : LiveDataSupportedType.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)133) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (VideoQuality entry : VideoQuality.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)134) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (MeteringMode entry : MeteringMode.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)135) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (LensFacing entry : LensFacing.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)136) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (CameraXFlashMode entry : CameraXFlashMode.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)137) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (ResolutionStrategyFallbackRule entry : ResolutionStrategyFallbackRule.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)138) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (AspectRatioStrategyFallbackRule entry : AspectRatioStrategyFallbackRule.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)139) {
                    // This is the last tag kind 0 knows. Here 139 gives CameraStateErrorCode,
                    // while under kind 1 it gives a TripleRecord record.
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (CameraStateErrorCode entry : CameraStateErrorCode.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else {
                    // Tags at or above 140, as well as those below 129, reach the base class under
                    // kind 0. For example, 140 is never decoded as a TimedLabel here, because
                    // TimedLabel belongs to kind 1.
                    return super.f(type, buffer);
                }
            }
            // Kind 1 has the largest table, 30 tags from 129 to 158. The enums take 129 to 136 and
            // the records take 137 to 158, so a new kind 1 type would take 159 on both sides.
            case 1: {
                // The same number-to-enum lookup as kind 0, over ErrorCode. TripleRecord's element
                // 0 needs this branch to have produced an ErrorCode object.
                if (type == (byte)129) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (app.result.ErrorCode entry : app.result.ErrorCode.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)130) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (app.result.AlertLevel entry : app.result.AlertLevel.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)131) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (app.result.AccountState entry : app.result.AccountState.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)132) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        // RecordType decoded here is what the TaggedPair, RecordDetail and
                        // LinkItem branches expect to find inside their lists as a ready enum
                        // object.
                        for (app.result.RecordType entry : app.result.RecordType.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)133) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (app.result.SyncStatus entry : app.result.SyncStatus.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)134) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (app.result.ConnectionMode entry : app.result.ConnectionMode.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)135) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (app.result.PaymentMethod entry : app.result.PaymentMethod.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)136) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (app.result.TransferStatus entry : app.result.TransferStatus.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)137) {
                    // Records arrive as a list of fields. If e returns anything else, null
                    // included, the instanceof test fails and the branch returns null instead of
                    // throwing.
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    // list.get throws IndexOutOfBoundsException when the list is shorter than the
                    // number of fields read. Extra trailing elements are never read and are
                    // silently dropped.
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    // The cast needs element 1 to be a RecordType object already. So the nested
                    // value must have been decoded through a tag-132 branch, not left as its raw
                    // Long.
                    app.result.RecordType record1 = (app.result.RecordType)value1;
                    app.result.TaggedPair result = new app.result.TaggedPair(s0, record1);
                    return result;
                } else if (type == (byte)138) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    // Both elements are cast only to String, so a null element passes through into
                    // the StringPair unchanged.
                    app.result.StringPair result = new app.result.StringPair(s0, s1);
                    return result;
                } else if (type == (byte)139) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    app.result.ErrorCode code0 = (app.result.ErrorCode)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    Object value2 = list.get(2);
                    // (long)(Long) unboxes the element, so a null element throws
                    // NullPointerException. Fields read this way must be present on the wire,
                    // unlike those cast only to Long, Double or String.
                    long a2 = (long)(Long)value2;
                    app.result.TripleRecord result = new app.result.TripleRecord(code0, s1, a2);
                    return result;
                } else if (type == (byte)140) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    Object value2 = list.get(2);
                    String s2 = (String)value2;
                    // The wire order is time, label, text, as set in k for tag 140. The
                    // constructor, though, gets element 1 first, then element 0, then element 2.
                    // Keep this index mapping if either side changes.
                    app.result.TimedLabel result = new app.result.TimedLabel(s1, a0, s2);
                    return result;
                } else if (type == (byte)141) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    Object value2 = list.get(2);
                    String s2 = (String)value2;
                    Object value3 = list.get(3);
                    app.result.RecordType record3 = (app.result.RecordType)value3;
                    Object value4 = list.get(4);
                    String s4 = (String)value4;
                    // Elements 5 to 7 are cast directly from the list. item5 must be a decoded
                    // TimedLabel or null, and elements 6 and 7 only have to be Lists; the casts do
                    // not check what the lists contain.
                    app.result.TimedLabel item5 = (app.result.TimedLabel)list.get(5);
                    java.util.List<?> list6 = (java.util.List<?>)list.get(6);
                    java.util.List<?> list7 = (java.util.List<?>)list.get(7);
                    // RecordDetail needs a list of at least 8 elements in the order id, name,
                    // title, recordType, description, timedLabel, items, entries, matching k's
                    // array for tag 141.
                    app.result.RecordDetail result = new app.result.RecordDetail(s0, s1, s2, record3, s4, item5, list6, list7);
                    return result;
                } else if (type == (byte)142) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    // Element 0 must already be a TripleRecord, which the tag-139 branch builds. A
                    // nested record is usable only if it was decoded through this same kind 1
                    // table.
                    app.result.TripleRecord rec0 = (app.result.TripleRecord)value0;
                    Object value1 = list.get(1);
                    java.util.List<?> list1 = (java.util.List<?>)value1;
                    Object value2 = list.get(2);
                    java.util.List<?> list2 = (java.util.List<?>)value2;
                    app.result.ListBundle result = new app.result.ListBundle(rec0, list1, list2);
                    return result;
                } else if (type == (byte)143) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    app.result.TripleRecord rec0 = (app.result.TripleRecord)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    // Wrapper, ItemRef, RouteEntry and ChannelEntry all start with a TripleRecord.
                    // The tag alone decides which class comes back.
                    app.result.Wrapper result = new app.result.Wrapper(rec0, s1);
                    return result;
                } else if (type == (byte)144) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    // Element 0 must be an AlertLevel built by the tag-130 branch. A bare Long in
                    // that slot throws ClassCastException.
                    app.result.AlertLevel level0 = (app.result.AlertLevel)value0;
                    String s1 = (String)list.get(1);
                    app.result.NamedRef result = new app.result.NamedRef(level0, s1);
                    return result;
                } else if (type == (byte)145) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    app.result.TripleRecord rec0 = (app.result.TripleRecord)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    app.result.ItemRef result = new app.result.ItemRef(rec0, s1);
                    return result;
                } else if (type == (byte)146) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    app.result.AccountState state1 = (app.result.AccountState)value1;
                    // Elements 2 to 6 are read with plain String casts, so each of them may be
                    // null. Only the seven-element layout of k's tag 146 array fits here.
                    String s2 = (String)list.get(2);
                    String s3 = (String)list.get(3);
                    String s4 = (String)list.get(4);
                    String s5 = (String)list.get(5);
                    String s6 = (String)list.get(6);
                    app.result.ExtendedRecord result = new app.result.ExtendedRecord(s0, state1, s2, s3, s4, s5, s6);
                    return result;
                } else if (type == (byte)147) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    // AuditEntry unboxes elements 0 and 2 as long, so both must be present.
                    // Elements 3 to 5 are nullable Strings.
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    app.result.TransferStatus status1 = (app.result.TransferStatus)value1;
                    Object value2 = list.get(2);
                    long a2 = (long)(Long)value2;
                    Object value3 = list.get(3);
                    String s3 = (String)value3;
                    Object value4 = list.get(4);
                    String s4 = (String)value4;
                    Object value5 = list.get(5);
                    String s5 = (String)value5;
                    app.result.AuditEntry result = new app.result.AuditEntry(a0, status1, a2, s3, s4, s5);
                    return result;
                } else if (type == (byte)148) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    Object value2 = list.get(2);
                    long a2 = (long)(Long)value2;
                    Object value3 = list.get(3);
                    String s3 = (String)value3;
                    Object value4 = list.get(4);
                    String s4 = (String)value4;
                    Object value5 = list.get(5);
                    java.util.List<?> list5 = (java.util.List<?>)value5;
                    Object value6 = list.get(6);
                    // Elements 6 and 9 are unboxed booleans and element 10 an unboxed long, so
                    // nulls there throw NullPointerException. Elements 1, 3 and 4 are plain String
                    // casts.
                    boolean b6 = (boolean)(Boolean)value6;
                    Object value7 = list.get(7);
                    String s7 = (String)value7;
                    Object value8 = list.get(8);
                    String s8 = (String)value8;
                    Object value9 = list.get(9);
                    boolean b9 = (boolean)(Boolean)value9;
                    Object value10 = list.get(10);
                    long a10 = (long)(Long)value10;
                    Object value11 = list.get(11);
                    app.result.PaymentMethod method11 = (app.result.PaymentMethod)value11;
                    // Elements 12 and 13 are nested records that must already be decoded by the
                    // tag-138 and tag-149 branches of this kind. Since these are plain casts, null
                    // is accepted for both.
                    app.result.StringPair pair12 = (app.result.StringPair)list.get(12);
                    app.result.TagSet set13 = (app.result.TagSet)list.get(13);
                    // AccountProfile reads 14 elements, indices 0 to 13, in the order of k's tag
                    // 148 array. That is the widest layout in this codec.
                    app.result.AccountProfile result = new app.result.AccountProfile(s0, s1, a2, s3, s4, list5, b6, s7, s8, b9, a10, method11, pair12, set13);
                    return result;
                } else if (type == (byte)149) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    java.util.List<?> strings0 = (java.util.List<?>)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    // The wire order is tags, then name. The constructor receives the name first
                    // and the tag list second, so element 1 goes in before element 0.
                    app.result.TagSet result = new app.result.TagSet(s1, strings0);
                    return result;
                } else if (type == (byte)150) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    long a1 = (long)(Long)value1;
                    String s2 = (String)list.get(2);
                    Object value3 = list.get(3);
                    String s3 = (String)value3;
                    Object value4 = list.get(4);
                    String s4 = (String)value4;
                    Object value5 = list.get(5);
                    String s5 = (String)value5;
                    Object value6 = list.get(6);
                    java.util.List<?> list6 = (java.util.List<?>)value6;
                    // Elements 0 and 1 are unboxed longs and must not be null. The rest are
                    // nullable Strings and a List, in k's tag 150 order.
                    app.result.SessionInfo result = new app.result.SessionInfo(a0, a1, s2, s3, s4, s5, list6);
                    return result;
                } else if (type == (byte)151) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    app.result.TripleRecord rec0 = (app.result.TripleRecord)value0;
                    Object value1 = list.get(1);
                    java.util.List<?> list1 = (java.util.List<?>)value1;
                    // RouteEntry and ChannelEntry share one layout, a TripleRecord then a List.
                    // Only tags 151 and 152 tell them apart, so those two numbers must stay
                    // distinct.
                    app.result.RouteEntry result = new app.result.RouteEntry(rec0, list1);
                    return result;
                } else if (type == (byte)152) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    app.result.TripleRecord rec0 = (app.result.TripleRecord)value0;
                    Object value1 = list.get(1);
                    java.util.List<?> list1 = (java.util.List<?>)value1;
                    app.result.ChannelEntry result = new app.result.ChannelEntry(rec0, list1);
                    return result;
                } else if (type == (byte)153) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    Object value2 = list.get(2);
                    String s2 = (String)value2;
                    Object value3 = list.get(3);
                    java.util.List<?> strings3 = (java.util.List<?>)value3;
                    java.util.List<?> list4 = (java.util.List<?>)list.get(4);
                    // Element 5 must be a RangeValue decoded by tag 156 in this kind, or null.
                    app.result.RangeValue item5 = (app.result.RangeValue)list.get(5);
                    app.result.ContactCard result = new app.result.ContactCard(s0, s1, s2, strings3, list4, item5);
                    return result;
                } else if (type == (byte)154) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    String s0 = (String)list.get(0);
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    Object value2 = list.get(2);
                    java.util.List<?> list2 = (java.util.List<?>)value2;
                    // This is accounts.LabelToken, not the channels class of the same simple name
                    // that kind 5 uses. The wire order is label, text, items, but the constructor
                    // gets label, items, text.
                    accounts.LabelToken result = new accounts.LabelToken(s0, list2, s1);
                    return result;
                } else if (type == (byte)155) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    String s1 = (String)list.get(1);
                    Object value2 = list.get(2);
                    app.result.RecordType record2 = (app.result.RecordType)value2;
                    // LinkItem's element 2 must be a RecordType decoded by tag 132.
                    app.result.LinkItem result = new app.result.LinkItem(s0, s1, record2);
                    return result;
                } else if (type == (byte)156) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    long a1 = (long)(Long)value1;
                    // Both bounds are unboxed, so a null start or end throws NullPointerException.
                    // The values are passed on as they are, with no check that start is at most
                    // end.
                    app.result.RangeValue result = new app.result.RangeValue(a0, a1);
                    return result;
                } else if (type == (byte)157) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    // Single-field values still travel as a list, and only element 0 is read. k
                    // writes these with the one-element listOf rather than an array. Its output must
                    // decode here as a list with the field first, or this returns null.
                    Object value0 = list.get(0);
                    // Unboxing throws NullPointerException if element 0 is null, and an empty list
                    // throws IndexOutOfBoundsException before the cast is reached.
                    boolean b0 = (boolean)(Boolean)value0;
                    app.result.FlagValue result = new app.result.FlagValue(b0);
                    return result;
                } else if (type == (byte)158) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    // TextValue takes element 0 as a nullable String, in contrast to FlagValue's
                    // unboxed boolean.
                    app.result.TextValue result = new app.result.TextValue(s0);
                    return result;
                } else {
                    // Under kind 1 this covers tags from 159 upward and any tag below 129.
                    return super.f(type, buffer);
                }
            }
            // Kind 2 has three tags, 129 to 131. A new type here would take 132 on both sides.
            case 2: {
                if (type == (byte)129) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (notes.StatusCode entry : notes.StatusCode.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)130) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    boolean b1 = (boolean)(Boolean)value1;
                    // NoteRecord reads text then enabled. The boolean is unboxed, so a null there
                    // throws NullPointerException.
                    notes.NoteRecord result = new notes.NoteRecord(s0, b1);
                    return result;
                } else if (type == (byte)131) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    // Element 1 must be a StatusCode built by the tag-129 branch of this kind.
                    notes.StatusCode code1 = (notes.StatusCode)value1;
                    notes.NoteLink result = new notes.NoteLink(s0, code1);
                    return result;
                } else {
                    return super.f(type, buffer);
                }
            }
            // Kind 3 defines no tags at all and hands every tag to the base class, matching case 3
            // in k.
            case 3: {
                return super.f(type, buffer);
            }
            // Kind 4 has two record tags, 129 and 130, and no enums.
            case 4: {
                if (type == (byte)129) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    boolean b0 = (boolean)(Boolean)value0;
                    Object value1 = list.get(1);
                    boolean b1 = (boolean)(Boolean)value1;
                    Object value2 = list.get(2);
                    // The map is cast without checking its keys or values, which stay as whatever
                    // e produced.
                    java.util.Map<?, ?> map2 = (java.util.Map<?, ?>)value2;
                    settings.SettingsBundle result = new settings.SettingsBundle(b0, b1, map2);
                    return result;
                } else if (type == (byte)130) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    boolean b0 = (boolean)(Boolean)value0;
                    // ToggleValue reads only element 0, written by k through the one-element
                    // listOf.
                    settings.ToggleValue result = new settings.ToggleValue(b0);
                    return result;
                } else {
                    return super.f(type, buffer);
                }
            }
            // Kind 5 decodes the channels types. k has no case 5 of its own and writes these types
            // from its default branch.
            case 5: {
                if (type == (byte)129) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (channels.PriorityLevel entry : channels.PriorityLevel.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    // The same null-on-no-match rule as the other enum branches applies here, for
                    // ChannelKind.
                    return null;
                } else if (type == (byte)130) {
                    Number number = (Long)e(buffer);
                    if (number != null) {
                        for (channels.ChannelKind entry : channels.ChannelKind.values()) {
                            if (entry.getRaw() == (int)number.longValue()) {
                                return entry;
                            }
                        }
                    }
                    return null;
                } else if (type == (byte)131) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    long a1 = (long)(Long)value1;
                    Object value2 = list.get(2);
                    long a2 = (long)(Long)value2;
                    Object value3 = list.get(3);
                    long a3 = (long)(Long)value3;
                    // All four elements are unboxed longs, so every one must be present; a list of
                    // three throws IndexOutOfBoundsException.
                    channels.QuadValue result = new channels.QuadValue(a0, a1, a2, a3);
                    return result;
                } else if (type == (byte)132) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    // Element 0 must be a ChannelKind decoded by tag 130 of this kind.
                    channels.ChannelKind kind0 = (channels.ChannelKind)value0;
                    channels.TokenValue result = new channels.TokenValue(kind0);
                    return result;
                } else if (type == (byte)133) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    boolean b0 = (boolean)(Boolean)value0;
                    channels.FlagMarker result = new channels.FlagMarker(b0);
                    return result;
                } else if (type == (byte)134) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    channels.TextToken result = new channels.TextToken(s0);
                    return result;
                } else if (type == (byte)135) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    // This is channels.LabelToken, a single-string record, unrelated in layout to
                    // kind 1's three-field accounts.LabelToken at tag 154.
                    channels.LabelToken result = new channels.LabelToken(s0);
                    return result;
                } else if (type == (byte)136) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    // CountValue unboxes element 0, so a null count throws NullPointerException on
                    // read.
                    channels.CountValue result = new channels.CountValue(a0);
                    return result;
                } else if (type == (byte)137) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    channels.PriorityLevel level1 = (channels.PriorityLevel)value1;
                    Object value2 = list.get(2);
                    java.util.Map<?, ?> map2 = (java.util.Map<?, ?>)value2;
                    String s3 = (String)list.get(3);
                    // item4 is kept as a boxed Long, so null survives, unlike the unboxed longs
                    // elsewhere.
                    Long item4 = (Long)list.get(4);
                    channels.ResultRecord result = new channels.ResultRecord(s0, level1, map2, s3, item4);
                    return result;
                } else if (type == (byte)138) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    long a1 = (long)(Long)value1;
                    // PairValue and RangeRecord have the same two-long layout. Only tags 138 and
                    // 139 tell them apart.
                    channels.PairValue result = new channels.PairValue(a0, a1);
                    return result;
                } else if (type == (byte)139) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    long a1 = (long)(Long)value1;
                    channels.RangeRecord result = new channels.RangeRecord(a0, a1);
                    return result;
                } else if (type == (byte)140) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    String s0 = (String)value0;
                    Object value1 = list.get(1);
                    String s1 = (String)value1;
                    Object value2 = list.get(2);
                    String s2 = (String)value2;
                    Object value3 = list.get(3);
                    boolean b3 = (boolean)(Boolean)value3;
                    // Elements 4 to 6 are nullable Longs and element 3 an unboxed boolean,
                    // following k's tag 140 order: id, name, title, enabled, start, end, count,
                    // note.
                    Long item4 = (Long)list.get(4);
                    Long item5 = (Long)list.get(5);
                    Long item6 = (Long)list.get(6);
                    String s7 = (String)list.get(7);
                    channels.ContactRecord result = new channels.ContactRecord(s0, s1, s2, b3, item4, item5, item6, s7);
                    return result;
                } else if (type == (byte)141) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    long a1 = (long)(Long)value1;
                    String s2 = (String)list.get(2);
                    String s3 = (String)list.get(3);
                    Object value4 = list.get(4);
                    boolean b4 = (boolean)(Boolean)value4;
                    Long item5 = (Long)list.get(5);
                    Long item6 = (Long)list.get(6);
                    Long item7 = (Long)list.get(7);
                    String s8 = (String)list.get(8);
                    // EventRecord reads 9 elements. Elements 0, 1 and 4 are unboxed, so they must
                    // be non-null.
                    channels.EventRecord result = new channels.EventRecord(a0, a1, s2, s3, b4, item5, item6, item7, s8);
                    return result;
                } else if (type == (byte)142) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    // k wraps the items list in a one-element listOf, so the real list is element
                    // 0 of the outer list.
                    java.util.List<?> list1 = (java.util.List<?>)value0;
                    channels.ListValue result = new channels.ListValue(list1);
                    return result;
                } else if (type == (byte)143) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    long a0 = (long)(Long)value0;
                    Object value1 = list.get(1);
                    long a1 = (long)(Long)value1;
                    String s2 = (String)list.get(2);
                    Object value3 = list.get(3);
                    boolean b3 = (boolean)(Boolean)value3;
                    Long item4 = (Long)list.get(4);
                    Long item5 = (Long)list.get(5);
                    Long item6 = (Long)list.get(6);
                    // The Double cast means element 7 must be a Double or null. A Long in that
                    // slot throws ClassCastException.
                    Double item7 = (Double)list.get(7);
                    String s8 = (String)list.get(8);
                    channels.ProfileRecord result = new channels.ProfileRecord(a0, a1, s2, b3, item4, item5, item6, item7, s8);
                    return result;
                } else if (type == (byte)144) {
                    Object input = e(buffer);
                    java.util.List<?> list = input instanceof java.util.List ? (java.util.List<?>)input : null;
                    if (list == null) {
                        return null;
                    }
                    Object value0 = list.get(0);
                    java.util.List<?> list1 = (java.util.List<?>)value0;
                    // Same single-list layout as ListValue. Tags 142 and 144 alone keep the two
                    // apart.
                    channels.GroupValue result = new channels.GroupValue(list1);
                    return result;
                } else {
                    return super.f(type, buffer);
                }
            }
            default: {
                // Reached for every kind other than 0 to 5.
                return super.f(type, buffer);
            }
        }
    }

    /**
     * k writes one tag byte and then calls itself on a Long or List carrier, which runs the type
     * tests again. Types are tested in order with instanceof and the first match wins. A value
     * that is an instance of two tested types is written with the earlier tag.
     */
    @Override
    public void k(ByteArrayOutputStream stream, Object value) {
        switch (kind) {
            case 0: {
                if (value instanceof InfoSupportedHardwareLevel) {
                    // write(int) keeps only the low eight bits, so tags must stay within 129 to
                    // 255. A tag of 257 would go out as 1.
                    stream.write(129);
                    // getRaw() is widened to long. f narrows it back with (int)longValue(), so any
                    // int raw value round-trips exactly; -3 goes out as -3L and comes back as -3.
                    k(stream, Long.valueOf(((InfoSupportedHardwareLevel)value).getRaw()));
                } else if (value instanceof AspectRatio) {
                    stream.write(130);
                    k(stream, Long.valueOf(((AspectRatio)value).getRaw()));
                } else if (value instanceof CameraStateType) {
                    stream.write(131);
                    k(stream, Long.valueOf(((CameraStateType)value).getRaw()));
                } else if (value instanceof LiveDataSupportedType) {
                    stream.write(132);
                    k(stream, Long.valueOf(((LiveDataSupportedType)value).getRaw()));
                } else if (value instanceof VideoQuality) {
                    stream.write(133);
                    k(stream, Long.valueOf(((VideoQuality)value).getRaw()));
                } else if (value instanceof MeteringMode) {
                    stream.write(134);
                    k(stream, Long.valueOf(((MeteringMode)value).getRaw()));
                } else if (value instanceof LensFacing) {
                    stream.write(135);
                    k(stream, Long.valueOf(((LensFacing)value).getRaw()));
                } else if (value instanceof CameraXFlashMode) {
                    stream.write(136);
                    k(stream, Long.valueOf(((CameraXFlashMode)value).getRaw()));
                } else if (value instanceof ResolutionStrategyFallbackRule) {
                    stream.write(137);
                    k(stream, Long.valueOf(((ResolutionStrategyFallbackRule)value).getRaw()));
                } else if (value instanceof AspectRatioStrategyFallbackRule) {
                    stream.write(138);
                    k(stream, Long.valueOf(((AspectRatioStrategyFallbackRule)value).getRaw()));
                } else if (value instanceof CameraStateErrorCode) {
                    stream.write(139);
                    k(stream, Long.valueOf(((CameraStateErrorCode)value).getRaw()));
                } else {
                    // Values that are none of the kind 0 types, including the Long carriers from
                    // the recursive calls above, go to the base class here.
                    super.k(stream, value);
                }
                // Without break, kind 0 would fall into case 1, test the types again and write the
                // value a second time.
                break;
            }
            case 1: {
                if (value instanceof app.result.ErrorCode) {
                    stream.write(129);
                    // The enum branches write only the tag and the raw number. f looks the number
                    // up again in the same enum's values().
                    k(stream, Long.valueOf(((app.result.ErrorCode)value).getRaw()));
                } else if (value instanceof app.result.AlertLevel) {
                    stream.write(130);
                    k(stream, Long.valueOf(((app.result.AlertLevel)value).getRaw()));
                } else if (value instanceof app.result.AccountState) {
                    stream.write(131);
                    k(stream, Long.valueOf(((app.result.AccountState)value).getRaw()));
                } else if (value instanceof app.result.RecordType) {
                    stream.write(132);
                    k(stream, Long.valueOf(((app.result.RecordType)value).getRaw()));
                } else if (value instanceof app.result.SyncStatus) {
                    stream.write(133);
                    k(stream, Long.valueOf(((app.result.SyncStatus)value).getRaw()));
                } else if (value instanceof app.result.ConnectionMode) {
                    stream.write(134);
                    k(stream, Long.valueOf(((app.result.ConnectionMode)value).getRaw()));
                } else if (value instanceof app.result.PaymentMethod) {
                    stream.write(135);
                    k(stream, Long.valueOf(((app.result.PaymentMethod)value).getRaw()));
                } else if (value instanceof app.result.TransferStatus) {
                    stream.write(136);
                    k(stream, Long.valueOf(((app.result.TransferStatus)value).getRaw()));
                } else if (value instanceof app.result.TaggedPair) {
                    stream.write(137);
                    // The array's order fixes the list indices f reads for tag 137: name at 0,
                    // recordType at 1.
                    Object[] values0 = new Object[]{((app.result.TaggedPair)value).name, ((app.result.TaggedPair)value).recordType};
                    // Java passes the array to Kotlin's vararg listOf, giving a list of its
                    // elements in order. Null fields are kept as null elements.
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.StringPair) {
                    stream.write(138);
                    Object[] values0 = new Object[]{((app.result.StringPair)value).first, ((app.result.StringPair)value).second};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.TripleRecord) {
                    stream.write(139);
                    // errorCode goes into slot 0 as the enum object itself, not its raw number. f
                    // casts element 0 straight back to ErrorCode.
                    Object[] values0 = new Object[]{((app.result.TripleRecord)value).errorCode, ((app.result.TripleRecord)value).message, ((app.result.TripleRecord)value).value};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.TimedLabel) {
                    stream.write(140);
                    // The order is time, label, text. f reads element 1 as the constructor's first
                    // argument, so changing this order also means changing tag 140 in f.
                    Object[] values0 = new Object[]{((app.result.TimedLabel)value).time, ((app.result.TimedLabel)value).label, ((app.result.TimedLabel)value).text};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.RecordDetail) {
                    stream.write(141);
                    // Eight fields, whose order must match indices 0 to 7 in f's tag 141 branch.
                    Object[] values0 = new Object[]{((app.result.RecordDetail)value).id, ((app.result.RecordDetail)value).name, ((app.result.RecordDetail)value).title, ((app.result.RecordDetail)value).recordType, ((app.result.RecordDetail)value).description, ((app.result.RecordDetail)value).timedLabel, ((app.result.RecordDetail)value).items, ((app.result.RecordDetail)value).entries};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.ListBundle) {
                    stream.write(142);
                    // Slot 0 holds a TripleRecord, which f expects already decoded when it reads
                    // tag 142.
                    Object[] values0 = new Object[]{((app.result.ListBundle)value).record, ((app.result.ListBundle)value).items, ((app.result.ListBundle)value).entries};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.Wrapper) {
                    stream.write(143);
                    Object[] values0 = new Object[]{((app.result.Wrapper)value).record, ((app.result.Wrapper)value).text};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.NamedRef) {
                    stream.write(144);
                    Object[] values0 = new Object[]{((app.result.NamedRef)value).alertLevel, ((app.result.NamedRef)value).name};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.ItemRef) {
                    stream.write(145);
                    Object[] values0 = new Object[]{((app.result.ItemRef)value).record, ((app.result.ItemRef)value).id};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.ExtendedRecord) {
                    stream.write(146);
                    // Seven fields in the order id, accountState, name, title, description, note,
                    // extra. f reads accountState at index 1.
                    Object[] values0 = new Object[]{((app.result.ExtendedRecord)value).id, ((app.result.ExtendedRecord)value).accountState, ((app.result.ExtendedRecord)value).name, ((app.result.ExtendedRecord)value).title, ((app.result.ExtendedRecord)value).description, ((app.result.ExtendedRecord)value).note, ((app.result.ExtendedRecord)value).extra};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.AuditEntry) {
                    stream.write(147);
                    // Six fields. f unboxes id at 0 and time at 2, so neither may be null here.
                    Object[] values0 = new Object[]{((app.result.AuditEntry)value).id, ((app.result.AuditEntry)value).transferStatus, ((app.result.AuditEntry)value).time, ((app.result.AuditEntry)value).title, ((app.result.AuditEntry)value).description, ((app.result.AuditEntry)value).note};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.AccountProfile) {
                    stream.write(148);
                    // Fourteen fields. enabled at 6, active at 9 and count at 10 are unboxed by f,
                    // so nulls in those fields fail on read, not on write.
                    Object[] values0 = new Object[]{((app.result.AccountProfile)value).id, ((app.result.AccountProfile)value).name, ((app.result.AccountProfile)value).number, ((app.result.AccountProfile)value).title, ((app.result.AccountProfile)value).description, ((app.result.AccountProfile)value).items, ((app.result.AccountProfile)value).enabled, ((app.result.AccountProfile)value).label, ((app.result.AccountProfile)value).note, ((app.result.AccountProfile)value).active, ((app.result.AccountProfile)value).count, ((app.result.AccountProfile)value).paymentMethod, ((app.result.AccountProfile)value).stringPair, ((app.result.AccountProfile)value).tagSet};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.TagSet) {
                    stream.write(149);
                    // tags is written before name. f swaps them back when it calls the
                    // constructor.
                    Object[] values0 = new Object[]{((app.result.TagSet)value).tags, ((app.result.TagSet)value).name};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.SessionInfo) {
                    stream.write(150);
                    // Seven fields. f unboxes id and time at 0 and 1.
                    Object[] values0 = new Object[]{((app.result.SessionInfo)value).id, ((app.result.SessionInfo)value).time, ((app.result.SessionInfo)value).name, ((app.result.SessionInfo)value).title, ((app.result.SessionInfo)value).description, ((app.result.SessionInfo)value).note, ((app.result.SessionInfo)value).items};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.RouteEntry) {
                    stream.write(151);
                    // RouteEntry and ChannelEntry write the same two fields, and only the tag byte
                    // 151 or 152 tells them apart.
                    Object[] values0 = new Object[]{((app.result.RouteEntry)value).record, ((app.result.RouteEntry)value).items};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.ChannelEntry) {
                    stream.write(152);
                    Object[] values0 = new Object[]{((app.result.ChannelEntry)value).record, ((app.result.ChannelEntry)value).items};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.ContactCard) {
                    stream.write(153);
                    // Six fields. rangeValue goes last, and f expects it at index 5 as a decoded
                    // RangeValue.
                    Object[] values0 = new Object[]{((app.result.ContactCard)value).id, ((app.result.ContactCard)value).name, ((app.result.ContactCard)value).title, ((app.result.ContactCard)value).items, ((app.result.ContactCard)value).entries, ((app.result.ContactCard)value).rangeValue};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof accounts.LabelToken) {
                    stream.write(154);
                    // The order is label, text, items, while the constructor f calls takes label,
                    // items, text.
                    Object[] values0 = new Object[]{((accounts.LabelToken)value).label, ((accounts.LabelToken)value).text, ((accounts.LabelToken)value).items};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.LinkItem) {
                    stream.write(155);
                    Object[] values0 = new Object[]{((app.result.LinkItem)value).id, ((app.result.LinkItem)value).name, ((app.result.LinkItem)value).recordType};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.RangeValue) {
                    stream.write(156);
                    // start then end. f unboxes both, so a null bound is written without complaint
                    // but throws when read.
                    Object[] values0 = new Object[]{((app.result.RangeValue)value).start, ((app.result.RangeValue)value).end};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof app.result.FlagValue) {
                    stream.write(157);
                    // A single-field value goes through the one-element listOf, not an array. f
                    // reads it back as element 0 of a list.
                    k(stream, CollectionsKt.listOf(((app.result.FlagValue)value).value));
                } else if (value instanceof app.result.TextValue) {
                    stream.write(158);
                    // The single-argument listOf overload gives a one-element list, matching f's
                    // read of element 0 for tag 158.
                    k(stream, CollectionsKt.listOf(((app.result.TextValue)value).text));
                } else {
                    super.k(stream, value);
                }
                // Stops kind 1 from falling into case 2 and writing a second tag.
                break;
            }
            case 2: {
                if (value instanceof notes.StatusCode) {
                    stream.write(129);
                    // The raw value goes out as a Long. f's tag 129 branch under kind 2 narrows it
                    // back to int for the lookup.
                    k(stream, Long.valueOf(((notes.StatusCode)value).getRaw()));
                } else if (value instanceof notes.NoteRecord) {
                    stream.write(130);
                    // text then enabled, matching f's element 0 and element 1 for tag 130.
                    Object[] values0 = new Object[]{((notes.NoteRecord)value).text, ((notes.NoteRecord)value).enabled};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof notes.NoteLink) {
                    stream.write(131);
                    // statusCode goes into slot 1 as the enum object, which f casts straight back
                    // to StatusCode.
                    Object[] values0 = new Object[]{((notes.NoteLink)value).text, ((notes.NoteLink)value).statusCode};
                    k(stream, CollectionsKt.listOf(values0));
                } else {
                    super.k(stream, value);
                }
                break;
            }
            // Kind 3 writes everything through the base class, mirroring f.
            case 3: {
                super.k(stream, value);
                break;
            }
            case 4: {
                if (value instanceof settings.SettingsBundle) {
                    stream.write(129);
                    // enabled, active, values: f unboxes the first two and casts the third to Map.
                    Object[] values0 = new Object[]{((settings.SettingsBundle)value).enabled, ((settings.SettingsBundle)value).active, ((settings.SettingsBundle)value).values};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof settings.ToggleValue) {
                    stream.write(130);
                    // One-element listOf, read by f as element 0 for kind 4 tag 130.
                    k(stream, CollectionsKt.listOf(((settings.ToggleValue)value).value));
                } else {
                    super.k(stream, value);
                }
                break;
            }
            // Reached for kind 5 and for any other kind outside 0 to 4, so those kinds write the
            // channels tags 129 to 144.
            default: {
                if (value instanceof channels.PriorityLevel) {
                    stream.write(129);
                    k(stream, Long.valueOf(((channels.PriorityLevel)value).getRaw()));
                } else if (value instanceof channels.ChannelKind) {
                    stream.write(130);
                    k(stream, Long.valueOf(((channels.ChannelKind)value).getRaw()));
                } else if (value instanceof channels.QuadValue) {
                    stream.write(131);
                    // Four fields, all unboxed by f, so all four must be non-null when read back.
                    Object[] values0 = new Object[]{((channels.QuadValue)value).first, ((channels.QuadValue)value).second, ((channels.QuadValue)value).third, ((channels.QuadValue)value).fourth};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof channels.TokenValue) {
                    stream.write(132);
                    // The ChannelKind object goes in as element 0. f expects it already decoded by
                    // its kind 5 tag 130 branch.
                    k(stream, CollectionsKt.listOf(((channels.TokenValue)value).channelKind));
                } else if (value instanceof channels.FlagMarker) {
                    stream.write(133);
                    k(stream, CollectionsKt.listOf(((channels.FlagMarker)value).value));
                } else if (value instanceof channels.TextToken) {
                    stream.write(134);
                    k(stream, CollectionsKt.listOf(((channels.TextToken)value).text));
                } else if (value instanceof channels.LabelToken) {
                    stream.write(135);
                    k(stream, CollectionsKt.listOf(((channels.LabelToken)value).label));
                } else if (value instanceof channels.CountValue) {
                    stream.write(136);
                    // count is unboxed by f into a long, so a null count written here throws on
                    // read.
                    k(stream, CollectionsKt.listOf(((channels.CountValue)value).count));
                } else if (value instanceof channels.ResultRecord) {
                    stream.write(137);
                    // Five fields. priorityLevel goes at index 1 as the enum object, and number at
                    // index 4 may be null.
                    Object[] values0 = new Object[]{((channels.ResultRecord)value).id, ((channels.ResultRecord)value).priorityLevel, ((channels.ResultRecord)value).values, ((channels.ResultRecord)value).text, ((channels.ResultRecord)value).number};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof channels.PairValue) {
                    stream.write(138);
                    Object[] values0 = new Object[]{((channels.PairValue)value).first, ((channels.PairValue)value).second};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof channels.RangeRecord) {
                    stream.write(139);
                    Object[] values0 = new Object[]{((channels.RangeRecord)value).start, ((channels.RangeRecord)value).end};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof channels.ContactRecord) {
                    stream.write(140);
                    // Eight fields. start, end and count at 4 to 6 stay boxed in f and so may be
                    // null.
                    Object[] values0 = new Object[]{((channels.ContactRecord)value).id, ((channels.ContactRecord)value).name, ((channels.ContactRecord)value).title, ((channels.ContactRecord)value).enabled, ((channels.ContactRecord)value).start, ((channels.ContactRecord)value).end, ((channels.ContactRecord)value).count, ((channels.ContactRecord)value).note};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof channels.EventRecord) {
                    stream.write(141);
                    // Nine fields: id, time, name, title, enabled, start, end, count, note. f
                    // unboxes 0, 1 and 4.
                    Object[] values0 = new Object[]{((channels.EventRecord)value).id, ((channels.EventRecord)value).time, ((channels.EventRecord)value).name, ((channels.EventRecord)value).title, ((channels.EventRecord)value).enabled, ((channels.EventRecord)value).start, ((channels.EventRecord)value).end, ((channels.EventRecord)value).count, ((channels.EventRecord)value).note};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof channels.ListValue) {
                    stream.write(142);
                    // items is a single argument, so Java picks the one-element listOf over the
                    // vararg one even though items is itself a list. f then finds it at element 0.
                    k(stream, CollectionsKt.listOf(((channels.ListValue)value).items));
                } else if (value instanceof channels.ProfileRecord) {
                    stream.write(143);
                    // Nine fields. amount at index 7 must be a Double or null, because f casts it
                    // to Double.
                    Object[] values0 = new Object[]{((channels.ProfileRecord)value).id, ((channels.ProfileRecord)value).time, ((channels.ProfileRecord)value).name, ((channels.ProfileRecord)value).enabled, ((channels.ProfileRecord)value).start, ((channels.ProfileRecord)value).end, ((channels.ProfileRecord)value).count, ((channels.ProfileRecord)value).amount, ((channels.ProfileRecord)value).note};
                    k(stream, CollectionsKt.listOf(values0));
                } else if (value instanceof channels.GroupValue) {
                    stream.write(144);
                    // Same one-element wrapping as ListValue, but written with tag 144, which f
                    // decodes as GroupValue.
                    k(stream, CollectionsKt.listOf(((channels.GroupValue)value).items));
                } else {
                    super.k(stream, value);
                }
                // The last branch of the switch, so nothing follows for this break to skip.
                break;
            }
        }
    }
}
