/*
 * Supplies a shared logger built with a fixed string passed to the GlobalLogUtil constructor.
 */
package unnamed;

import com.smartlife.nebula.librarybase.utils.GlobalLogUtil;

import org.jetbrains.annotations.NotNull;

public final class IotCardLog extends GlobalLogUtil {
    @NotNull
    public static final IotCardLog INSTANCE;

    public IotCardLog() {
        super("moduledevicemanger_iotcard");
    }

    static {
        // Set once at class initialization, before any caller can read INSTANCE.
        INSTANCE = new IotCardLog();
    }
}
