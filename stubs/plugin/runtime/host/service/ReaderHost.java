// Stand-in for the host program's service lookup of the reader plugin runtime. The host hands in
// its services by name; this stand-in holds the one the reader asks for, the UBC statistics
// service.
package plugin.runtime.host.service;

import com.baidu.ubc.UBCManager;

import java.util.HashMap;
import java.util.Map;

public class ReaderHost {
    public static final Map<String, Object> services = new HashMap<>();

    static {
        services.put(UBCManager.SERVICE_REFERENCE, new UBCManager());
    }

    public static Object getService(String name) {
        return services.get(name);
    }
}
