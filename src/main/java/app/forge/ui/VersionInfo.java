/*
 * Value describing one published release: version name and code, release time, APK URL, expected
 * SHA-256 of the file, a dashboardRelease field and notes. MainTaskRunnable compares its
 * versionCode to choose a forced update, and DownloadCompleteReceiver passes its sha256 to
 * verifyAndInstall. equals, hashCode and toString cover all seven fields.
 */
package app.forge.ui;

import kotlin.jvm.internal.Intrinsics;

import support.Strings;

public final class VersionInfo {
    public final String apkUrl;
    public final String dashboardRelease;
    public final String notes;
    public final String releasedAt;
    /**
     * The expected digest; it is handed to verifyAndInstall together with the downloaded file's
     * local URI.
     */
    public final String sha256;
    /**
     * MainTaskRunnable treats any value above 11 as a forced update.
     */
    public final int versionCode;
    public final String versionName;

    /**
     * No null checks are made; every string is stored as given.
     */
    public VersionInfo(String versionName, int versionCode, String releasedAt, String apkUrl, String sha256, String dashboardRelease, String notes) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.releasedAt = releasedAt;
        this.apkUrl = apkUrl;
        this.sha256 = sha256;
        this.dashboardRelease = dashboardRelease;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VersionInfo)) {
            return false;
        }
        VersionInfo versionInfo = (VersionInfo) obj;
        // areEqual accepts nulls, so equals works with null strings, while hashCode dereferences
        // every string and needs them all non-null.
        if (!Intrinsics.areEqual(this.versionName, versionInfo.versionName)) {
            return false;
        }
        if (this.versionCode != versionInfo.versionCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.releasedAt, versionInfo.releasedAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apkUrl, versionInfo.apkUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sha256, versionInfo.sha256)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dashboardRelease, versionInfo.dashboardRelease)) {
            return false;
        }
        return Intrinsics.areEqual(this.notes, versionInfo.notes);
    }

    @Override
    public final int hashCode() {
        // Folds in declaration order with factor 31: ((versionName*31 + versionCode)*31 +
        // releasedAt)*31, and so on through notes. Int overflow wraps.
        return this.notes.hashCode() + ((this.dashboardRelease.hashCode() + ((this.sha256.hashCode() + ((this.apkUrl.hashCode() + ((this.releasedAt.hashCode() + ((Integer.hashCode(this.versionCode) + (this.versionName.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VersionInfo(versionName=");
        sb.append(this.versionName);
        sb.append(", versionCode=");
        sb.append(this.versionCode);
        sb.append(", releasedAt=");
        sb.append(this.releasedAt);
        sb.append(", apkUrl=");
        sb.append(this.apkUrl);
        sb.append(", sha256=");
        sb.append(this.sha256);
        sb.append(", dashboardRelease=");
        sb.append(this.dashboardRelease);
        sb.append(", notes=");
        return Strings.finish(sb, this.notes, ")");
    }
}
