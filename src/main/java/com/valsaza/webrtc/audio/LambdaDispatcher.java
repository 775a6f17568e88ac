package com.valsaza.webrtc.audio;

import a3.ShadowTag;

import java.util.List;

import jb.AudioDevice;

import kotlin.Unit;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import r6.Address;
import r6.Email;
import r6.Event;
import r6.Note;
import r6.Organization;
import r6.Phone;
import r6.Relation;
import r6.SocialMedia;
import r6.Website;

import w2.WarningLog;

import yd.ThreadState;

import zc.CombinedContext;

/** Several two-argument callbacks in one class; {@link #caseIndex} selects which one runs. */
public final class LambdaDispatcher implements Function2<Object, Object, Object> {
    public final int caseIndex;

    /**
     * The argument is ignored, and this always selects case 1.
     */
    public LambdaDispatcher(ShadowTag shadowTag) {
        caseIndex = 1;
    }

    public LambdaDispatcher(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Any index outside 0–18, including negatives, falls to the default case.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        switch (caseIndex) {
            case 0:
                return AudioSwitchManager.onAudioDevicesChanged((List) first, (AudioDevice) second);
            case 1: {
                String key = (String) first;
                String value = (String) second;
                // `getClass()` serves as a null check and throws NullPointerException on a null
                // key. The value is not checked.
                key.getClass();
                return Unit.INSTANCE;
            }
            // Cases 2–10 share one shape. Both arguments must be non-null, and the value goes into
            // `copyWithDefaults` with identical fixed trailing arguments.
            case 2: {
                Address state = (Address) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return Address.copyWithDefaults(state, value, 0, false, 6);
            }
            case 3: {
                Organization state = (Organization) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return Organization.copyWithDefaults(state, value, 0, false, 6);
            }
            case 4: {
                Email state = (Email) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return Email.copyWithDefaults(state, value, 0, false, 6);
            }
            case 5: {
                SocialMedia state = (SocialMedia) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return SocialMedia.copyWithDefaults(state, value, 0, false, 6);
            }
            case 6: {
                Relation state = (Relation) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return Relation.copyWithDefaults(state, value, 0, false, 6);
            }
            case 7: {
                Event state = (Event) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return Event.copyWithDefaults(state, value, 0, false, 6);
            }
            case 8: {
                Note state = (Note) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return Note.copyWithDefaults(state, value, 0, false, 6);
            }
            case 9: {
                Website state = (Website) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return Website.copyWithDefaults(state, value, 0, false, 6);
            }
            case 10: {
                Phone state = (Phone) first;
                Long value = (Long) second;
                value.getClass();
                state.getClass();
                return Phone.copyWithDefaults(state, value, 0, false, 6);
            }
            // Unboxing throws on a null flag. The flag is returned unchanged.
            case 11: {
                Boolean flag = (Boolean) first;
                flag.booleanValue();
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                return flag;
            }
            case 12:
                return ((CoroutineContext) first).plus((CoroutineContext.Element) second);
            case 13:
                return ((CoroutineContext) first).plus((CoroutineContext.Element) second);
            case 14: {
                // Counting fold: each element adds one, so three elements starting from 0 give 3.
                int count = (Integer) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                return count + 1;
            }
            case 15: {
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                return first;
            }
            // Returns null either way. A non-null first argument is reported as an unexpected
            // state.
            case 16:
                if (first == null) {
                    CoroutineContext.Element element = (CoroutineContext.Element) second;
                } else {
                    WarningLog.unexpectedState();
                }
                return null;
            case 17: {
                ThreadState state = (ThreadState) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                return state;
            }
            case 18: {
                String text = (String) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                text.getClass();
                element.getClass();
                // Joins with ", ": "" plus A gives "A", and "A" plus B gives "A, B".
                return text.length() == 0 ? element.toString() : text + ", " + element;
            }
            default: {
                // Adds an element to a context, keeping the interceptor element last.
                CoroutineContext context = (CoroutineContext) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                CoroutineContext result = element;
                context.getClass();
                result.getClass();
                // An existing entry under the same key is replaced rather than duplicated. When
                // nothing else remains, the element alone is the result.
                CoroutineContext removed = context.minusKey(element.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                if (removed != empty) {
                    ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
                    ContinuationInterceptor interceptor = removed.get(interceptorKey);
                    if (interceptor == null) {
                        result = new CombinedContext(element, removed);
                    } else {
                        CoroutineContext left = removed.minusKey(interceptorKey);
                        if (left == empty) {
                            result = new CombinedContext(interceptor, result);
                        } else {
                            result = new CombinedContext(interceptor, new CombinedContext(element, left));
                        }
                    }
                }
                return result;
            }
        }
    }
}
