/*
 * Models a feature of a YubiKey application session that a firmware version may or may not
 * support, with a message for the unsupported case. MinVersionFeature supports versions at or
 * above major.minor.0 and names that minimum in its message.
 */
package max;

import com.yubico.yubikit.core.Version;
import com.yubico.yubikit.core.application.ApplicationSession;

public abstract class YubiKeyFeature<T extends ApplicationSession<T>> {

    public final String name;

    public abstract boolean isSupported(Version firmwareVersion);

    public YubiKeyFeature(String name) {
        this.name = name;
    }

    public String describe() {
        return String.format("%s is not supported by this YubiKey", this.name);
    }

    public static final class MinVersionFeature<T extends ApplicationSession<T>> extends YubiKeyFeature<T> {

        public final Version version;

        public MinVersionFeature(String name, int major, int minor) {
            super(name);
            this.version = new Version(major, minor, 0);
        }

        @Override
        public final boolean isSupported(Version firmwareVersion) {
            // A firmware major of 0 counts as supported, so it passes every minimum. For example,
            // a 5.2 minimum accepts 0.1.0 and 5.2.0 but rejects 5.1.9.
            return firmwareVersion.major == 0 || firmwareVersion.isAtLeast(this.version.major, this.version.minor, this.version.micro);
        }

        @Override
        public final String describe() {
            return String.format("%s requires YubiKey %s or later", this.name, this.version);
        }
    }
}
