package app.billing;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class that stores the news item ID together with a prefix.
 */
public final class Headline {
	/** The ID for this newsfeed item. */
	public final int newsId;
	/** The prefix that goes with the news item ID. */
	public final String prefix;

	/** Returns true if both the item ID and the prefix match. */
	@Override
	public final boolean equals(Object obj) {
		if (this != obj) {
			if ((obj instanceof Headline)) {
				Headline that = (Headline) obj;
                
				if (this.newsId != that.newsId) {
					return false;
				} else if (!Intrinsics.areEqual(this.prefix, that.prefix)) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public final int hashCode() {
		// 31 * newsId plus the prefix hash; newsId 3 gives 93 plus the prefix hash.
		int result = ((Integer) newsId).hashCode() * 31;
		return result + prefix.hashCode();
	}

	@Override
	public final String toString() {
		return "Headline(newsId=" + newsId + ", prefix=" + prefix + ")";
	}

	public Headline(int newsId, String prefix) {
		// prefix must not be null, since hashCode calls prefix.hashCode() directly.
		Intrinsics.checkNotNullParameter(prefix, "prefix");
		this.newsId = newsId;
		this.prefix = prefix;
	}
}
