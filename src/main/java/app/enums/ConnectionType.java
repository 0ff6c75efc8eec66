/*
 * Connection kinds for network settings, each mapped to the service schema's
 * NetworkConnectionType; PROXY_TYPES lists only the proxy kinds HTTP and SOCKS, leaving out
 * DIRECT.
 */
package app.enums;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionType;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.collect.ImmutableList;

public class ConnectionType extends KeyedEnum {

    public static final ConnectionType DIRECT = new ConnectionType(1, "DIRECT");
    public static final ConnectionType HTTP = new ConnectionType(1, "HTTP/HTTPS");
    public static final ConnectionType SOCKS = new ConnectionType(2, "SOCKS");

    public static final ImmutableList<ConnectionType> PROXY_TYPES = ImmutableList.of(HTTP, SOCKS);


    public NetworkConnectionType toNetworkConnectionType() {
        if (DIRECT.equals(this)) {
            return NetworkConnectionType.DIRECT;
        } else if (HTTP.equals(this)) {
            return NetworkConnectionType.HTTP;
        } else if (SOCKS.equals(this)) {
            // SOCKS maps to the schema's SOCKET value; any unmatched instance ends in a runtime
            // error.
            return NetworkConnectionType.SOCKET;
        }

        throw new QSignRuntimeException("invalid connection protocol");

    }

    private ConnectionType(Integer id, String text) {
        super(id, text);
    }


    public static ConnectionType fromId(Integer id) {
        // Calling this static method initializes the class, so its constants are registered before
        // the lookup; an unregistered id gives null.
        return (ConnectionType) KeyedEnum.find(ConnectionType.class, id);
    }

}
