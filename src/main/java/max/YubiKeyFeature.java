package max;

/**
 * A named capability; subclasses decide from the firmware version whether it is available.
 */
public abstract class YubiKeyFeature<T extends FeatureHost<T>> {

    public final String name;

    public abstract boolean isSupported(FirmwareVersion firmwareVersion);

    public YubiKeyFeature(String name) {
        this.name = name;
    }

    public String describe() {
        return String.format("%s is not supported by this YubiKey", this.name);
    }

    public static final class MinVersionFeature<T extends FeatureHost<T>> extends YubiKeyFeature<T> {

        public final FirmwareVersion version;

        public MinVersionFeature(String name, int major, int minor) {
            super(name);
            this.version = new FirmwareVersion(major, minor);
        }

        @Override
        public final boolean isSupported(FirmwareVersion firmwareVersion) {
            // Major version 0 counts as supporting everything. With a minimum of 4.3, version
            // 4.2.9 fails and 4.3.0 passes. The patch level is compared too.
            return firmwareVersion.major == 0 || firmwareVersion.compareTo(this.version.major, this.version.minor, this.version.patch) >= 0;
        }

        @Override
        public final String describe() {
            return String.format("%s requires YubiKey %s or later", this.name, this.version);
        }
    }
}
