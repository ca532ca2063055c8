/*
 * Value holding the outcome of one check: a name, a pass flag and a detail text. It has field-wise
 * equality, a matching hash and a readable toString.
 */
package app.forge.ui;

import kotlin.jvm.internal.Intrinsics;

import support.Strings;

public final class CheckResult {
    public final String name;
    public final String detail;
    public final boolean pass;

    public CheckResult(String name, boolean pass, String detail) {
        // Only detail is checked, so a null detail throws here while name is stored unchecked.
        Intrinsics.checkNotNullParameter(detail, "detail");
        this.name = name;
        this.pass = pass;
        this.detail = detail;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CheckResult)) {
            return false;
        }
        CheckResult checkResult = (CheckResult) obj;
        if (!this.name.equals(checkResult.name)) {
            return false;
        }
        if (this.pass != checkResult.pass) {
            return false;
        }
        // areEqual would accept nulls, but the constructor already guarantees that detail is
        // non-null.
        return Intrinsics.areEqual(this.detail, checkResult.detail);
    }

    @Override
    public final int hashCode() {
        // Same order as equals: name, then pass, then detail, each fold multiplied by 31.
        return this.detail.hashCode() + ((Boolean.hashCode(this.pass) + (this.name.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CheckResult(name=");
        sb.append(this.name);
        sb.append(", pass=");
        sb.append(this.pass);
        sb.append(", detail=");
        return Strings.finish(sb, this.detail, ")");
    }
}
