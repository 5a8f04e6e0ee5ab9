// Replacement for Huawei's HMS agent pay signing: signs a request's non-empty fields, sorted by
// name as name=value joined by '&', with SHA256withRSA and the merchant's private key.
package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import com.huawei.hms.support.api.entity.pay.PayReq;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
    public static String calculateSignString(PayReq req, String privateKey) {
        try {
            Map<String, String> fields = new TreeMap<>();
            for (Field field : PayReq.class.getFields()) {
                Object value = field.get(req);
                if (!"sign".equals(field.getName()) && value != null && value.toString().length() > 0) {
                    fields.put(field.getName(), value.toString());
                }
            }
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(content.toString().getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }
}
