package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder for two lists; a missing list is stored as an empty one.
 */
public final class TokenListResponse extends AbstractSafeParcelable {

  public static final Parcelable.Creator<TokenListResponse> CREATOR =
      new TokenListResponseCreator(5);
  public final List firstList;
  public final List secondList;

  public TokenListResponse(ArrayList firstList,
      ArrayList secondList) {
    // A null list is replaced by a new empty list, so both fields are never null after
    // construction.
    this.firstList = firstList == null ? new ArrayList<>() : firstList;
    this.secondList =
        secondList == null ? new ArrayList<>() : secondList;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Each list is written under its own field id, 1 and 2, inside a header that finishObjectHeader
    // closes with the written length.
    int startPosition = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeList(dest, 1, firstList, false);
    SafeParcelWriter.writeList(dest, 2, secondList, false);
    SafeParcelWriter.finishObjectHeader(dest, startPosition);
  }
}
