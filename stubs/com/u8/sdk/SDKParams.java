// Stand-in for the U8 SDK core: the SDK settings read from assets/developer_config.properties.
package com.u8.sdk;

import java.util.Properties;

public class SDKParams {
    private final Properties props;

    public SDKParams(Properties props) {
        this.props = props;
    }

    public String getString(String key) {
        return props.getProperty(key);
    }

    public int getInt(String key) {
        return Integer.parseInt(props.getProperty(key, "0").trim());
    }
}
