/*
 * Holds a non-negative gameplay duration as whole seconds plus a sub-second nanosecond part,
 * checked once in the constructor and fixed afterwards. Field ids 1 and 2 tie the annotated
 * fields, the constructor parameters and writeToParcel together, so the parcel layout must keep
 * those ids in step. equals and hashCode both use only these two fields, so equal durations hash
 * alike.
 */
package com.google.android.gms.games.playergameevent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.games.internal.zzg;

/**
 * Duration of the gameplay event.
 */
@SafeParcelable.Class(creator = "PlayDurationCreator")
public final class PlayDuration extends zzg {

  /**
   * A creator for {@code PlayDuration}
   */
  public static final Parcelable.Creator<PlayDuration> CREATOR = new zza();

  @SafeParcelable.Field(
    getter = "getSeconds",
    id = 1)
  private final long seconds;

  @SafeParcelable.Field(
    getter = "getNanos",
    id = 2)
  private final int nanos;

  /** Constructor for parcel */
  @SafeParcelable.Constructor
  public PlayDuration(
      @SafeParcelable.Param(id = 1) long seconds,
      @SafeParcelable.Param(id = 2) int nanos) {

    Preconditions.checkArgument(seconds >= 0, "seconds must be non-negative");
    // Nanos stay within one second, so a whole second belongs in seconds: 1.5 s is seconds=1,
    // nanos=500000000, while nanos=1000000000 is rejected with an IllegalArgumentException.
    Preconditions.checkArgument(nanos >= 0 && nanos <= 999999999,
        "nanos must be between 0 and 999,999,999");
    this.seconds = seconds;
    this.nanos = nanos;
  }

  /**
   * Returns {@code true}, if this object is the same as the other object representing the same
   * duration time. Otherwise, returns {@code false}.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other instanceof PlayDuration) {
      PlayDuration otherPlayDuration = (PlayDuration) other;

      return seconds == otherPlayDuration.seconds
          && nanos == otherPlayDuration.nanos;
    } else {
      return false;
    }
  }

  /** Returns a string representation of this object. */
  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("seconds", seconds)
        .add("nanos", nanos)
        .toString();
  }

  /**
   * Writes the contents of the object to the specified {@link Parcel}.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The returned start position lets finishObjectHeader record the object's size, so every field
    // write must sit between these two calls.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeLong(dest, 1, getSeconds());
    SafeParcelWriter.writeInt(dest, 2, getNanos());
    SafeParcelWriter.finishObjectHeader(dest, start);
  }

  /**
   * Returns additional subsecond nanoseconds for the player activity duration.
   */
  public int getNanos() {
    return nanos;
  }

  /**
   * Returns the number of seconds for the player activity duration.
   */
  public long getSeconds() {
    return seconds;
  }

  /**
   * Returns a hash code for this object.
   */
  @Override
  public int hashCode() {
    // Folds the 64-bit seconds into 32 bits by XORing its high and low halves before mixing in
    // nanos; for seconds=1, nanos=5 this gives (1^0)*31+5 = 36.
    return (((int)seconds ^ (int)(seconds >>> 32)) * 31) + (int)nanos;
  }
}
