package dalrevio;

import lombok.experimental.UtilityClass;

@UtilityClass
public class ClientBuildInfo {
    public static String name;
    public static String packagePattern;
    public static final Runtime.Version version;
    public static final ReleaseChannel releaseChannel;

    static {
        version = Runtime.Version.parse(new String("1-1-2"));
        releaseChannel = ReleaseChannel.BETA;
    }

    public static boolean unresolvedMethod0607() {
        return NativeClientRuntime.INSTANCE.unresolvedMethod0610();
    }

    public static String getFullName() {
        return String.format(new String(""),
                name,
                version.toString().replace(new String("-"), new String(".")),
                releaseChannel);
    }
}
