// Stand-in for the SDK's androidx.annotation.RecentlyNonNull marker (in android.jar, not in any served jar).
package androidx.annotation;

public @interface RecentlyNonNull {}
