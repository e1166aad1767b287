/*
 * Immutable value for a headline candidate: a prefix, a news id, country and language lists and
 * two raw date strings, with equals, hashCode and toString over all six fields. parseDate turns a
 * raw date string into a Date, using parseDigits to read its fixed-width numeric fields.
 */
package app.billing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PossibleHeadline {
	public final ArrayList countries;
	public final String prefix;
	public final ArrayList languages;
	public final String rawDateBegin;
	public final String rawDateEnd;
	public final int newsId;

	public PossibleHeadline(String prefix, int newsId, ArrayList countries, ArrayList languages, String rawDateBegin, String rawDateEnd) {
		Intrinsics.checkNotNullParameter(prefix, "prefix");
		this.prefix = prefix;
		this.newsId = newsId;
		this.countries = countries;
		this.languages = languages;
		this.rawDateBegin = rawDateBegin;
		this.rawDateEnd = rawDateEnd;
	}

	/**
	 * Reads a one-character zone flag at index 0, then the year from indices 1 to 4, month 5 to 6,
	 * day 7 to 8, hour 9 to 10 and minute 11 to 12, and zeroes seconds and milliseconds. A null
	 * string or one shorter than two characters yields null, while fields that run past the end of
	 * a longer string read as 0.
	 */
	public static Date parseDate(String raw) {
		char flag;
		Date epoch;
		if (raw != null && raw.length() != 0 && raw.length() >= 2) {
			flag = raw.charAt(0);
			int year = parseDigits(1, 4, raw);
			// Calendar months count from zero, so a month field of 01 becomes 0, and a missing
			// month becomes -1.
			int month = parseDigits(5, 2, raw) - 1;
			int day = parseDigits(7, 2, raw);
			int hour = parseDigits(9, 2, raw);
			int minute = parseDigits(11, 2, raw);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Flag 67 ('C') uses the default zone and 71 ('G') uses GMT. Flag 83 ('S') uses a GMT
			// zone whose raw offset is fixed at the default zone's offset at the epoch, with no
			// daylight-saving shifts. Any other flag keeps the default zone from
			// Calendar.getInstance.
			if (flag != 67) {
				if (flag != 71) {
					if (flag == 83) {
						epoch = new Date(0);
						Date date = new Date(TimeZone.getDefault().getOffset(epoch.getTime()));
						TimeZone timeZone = TimeZone.getTimeZone("GMT");
						timeZone.setRawOffset((int) date.getTime());
						calendar.setTimeZone(timeZone);
					}
				} else {
					calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
				}
			} else {
				calendar.setTimeZone(TimeZone.getDefault());
			}

			// The zone is set after the fields, so getTime reads those wall-clock fields in the
			// chosen zone.
			return calendar.getTime();
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 when the field runs past the end of value or is not an integer; for example,
	 * parseDigits(11, 2, value) on a 12-character string has end 13, so it gives 0.
	 */
	public static final int parseDigits(int start, int length, String value) {
		int end = start + length;
		if (end > value.length()) {
			return 0;
		}
		String digits = value.substring(start, end);
		Intrinsics.checkNotNullExpressionValue(digits, "substring(...)");
		Integer result = StringsKt.toIntOrNull(digits);
		return result != null ? result : 0;
	}

	public final boolean equals(java.lang.Object o) {
		return this == o ||
				o instanceof PossibleHeadline && Intrinsics.areEqual(this.prefix, ((PossibleHeadline) o).prefix) && this.newsId == ((PossibleHeadline) o).newsId && this.countries.equals(((PossibleHeadline) o).countries) && this.languages.equals(((PossibleHeadline) o).languages) && Intrinsics.areEqual(this.rawDateBegin, ((PossibleHeadline) o).rawDateBegin) && Intrinsics.areEqual(this.rawDateEnd, ((PossibleHeadline) o).rawDateEnd);
	}

	/**
	 * Combines the fields with the usual multiply-by-31 scheme. Null date strings contribute 0,
	 * consistent with equals, which treats two nulls as equal.
	 */
	public final int hashCode() {
		String dbegin = this.rawDateBegin;
		String dend = this.rawDateEnd;
		return (((((((this.prefix.hashCode() * 31 +
				this.newsId) * 31 +
				this.countries.hashCode()) * 31 +
				this.languages.hashCode()) * 31 +
				(dbegin == null ? 0 : dbegin.hashCode())) * 31 +
				(dend == null ? 0 : dend.hashCode()))));
	}

	public final String toString() {
		return new StringBuilder("PossibleHeadline(prefix=").append(this.prefix).append(", newsId=").append(this.newsId).append(", countries=").append(this.countries).append(", languages=").append(this.languages).append(", rawDateBegin=").append(this.rawDateBegin).append(", rawDateEnd=").append(this.rawDateEnd).append(")").toString();
	}
}
