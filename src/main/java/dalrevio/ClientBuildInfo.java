/*
 * Holds static build details for the client: a parsed version and a release channel fixed in the
 * static block, plus name and packagePattern, which nothing here assigns, so they stay null until
 * set.
 */
package dalrevio;

import lombok.experimental.UtilityClass;

@UtilityClass
public class ClientBuildInfo {
    public static String name;
    public static String packagePattern;
    public static final Runtime.Version version;
    public static final ReleaseChannel releaseChannel;

    static {
        version = Runtime.Version.parse("1-1-2");
        releaseChannel = ReleaseChannel.BETA;
    }

    public static boolean isRelease() {
        // Asks NativeClientRuntime instead of reading releaseChannel, so the answer does not
        // follow the BETA setting.
        return NativeClientRuntime.INSTANCE.isRelease();
    }

    public static String getFullName() {
        // Passes name, the version string with its dashes turned into dots, and the channel to
        // String.format.
        return String.format("",
                name,
                version.toString().replace("-", "."),
                releaseChannel);
    }
}
