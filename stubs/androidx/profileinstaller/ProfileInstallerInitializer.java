// Stand-in for androidx.profileinstaller's ProfileInstallerInitializer: a type only.
package androidx.profileinstaller;

/**
 * Not a startup Initializer, unlike the real class.
 */
public class ProfileInstallerInitializer {
}
