/*
 * Immutable value holding one changelog entry: version name and code, date, kind, title and a list
 * of notes. equals compares all six fields, hashCode folds the same fields with factor 31 so that
 * equal entries hash alike, and toString prints every field.
 */
package app.forge.ui;

import java.util.ArrayList;

public final class ChangeEntry {
    public final String date;
    public final String kind;
    /**
     * This is a raw list, so equality follows the list's own equals: the same notes in a different
     * order make the entries unequal.
     */
    public final ArrayList notes;
    public final String title;
    public final String version;
    public final int versionCode;

    /**
     * References are stored as given, and the notes list stays shared with the caller. Later
     * changes to that list also change this entry's equality and hash.
     */
    public ChangeEntry(String version, int versionCode, String date, String kind, String title, ArrayList notes) {
        this.version = version;
        this.versionCode = versionCode;
        this.date = date;
        this.kind = kind;
        this.title = title;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChangeEntry)) {
            return false;
        }
        ChangeEntry changeEntry = (ChangeEntry) obj;
        // Fields are dereferenced directly, so equals and hashCode need non-null strings and a
        // non-null list.
        if (!this.version.equals(changeEntry.version)) {
            return false;
        }
        if (this.versionCode != changeEntry.versionCode) {
            return false;
        }
        if (!this.date.equals(changeEntry.date)) {
            return false;
        }
        if (!this.kind.equals(changeEntry.kind)) {
            return false;
        }
        if (!this.title.equals(changeEntry.title)) {
            return false;
        }
        return this.notes.equals(changeEntry.notes);
    }

    @Override
    public final int hashCode() {
        // Folds in declaration order: ((version*31 + versionCode)*31 + date)*31, then kind, title
        // and notes, with each step multiplied by 31. Int overflow wraps silently.
        return this.notes.hashCode() + ((this.title.hashCode() + ((this.kind.hashCode() + ((this.date.hashCode() + ((Integer.hashCode(this.versionCode) + (this.version.hashCode() * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ChangeEntry(version=" + this.version + ", versionCode=" + this.versionCode + ", date=" + this.date + ", kind=" + this.kind + ", title=" + this.title + ", notes=" + this.notes + ")";
    }
}
