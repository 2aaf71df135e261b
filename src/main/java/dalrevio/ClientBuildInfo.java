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

    public static boolean isRelease() {
        return NativeClientRuntime.INSTANCE.isRelease();
    }

    public static String getFullName() {
        return String.format(new String(""),
                name,
                version.toString().replace(new String("-"), new String(".")),
                releaseChannel);
    }
}
