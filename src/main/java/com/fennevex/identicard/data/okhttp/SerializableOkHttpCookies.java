/*
 * Wraps an OkHttp Cookie so it can be written to and restored from a Java object stream.
 * writeObject stores the cookie's fields one by one, and readObject reads them back in the same
 * order to rebuild a Cookie. The rebuilt cookie is kept apart from the one given to the
 * constructor, and getCookies prefers it when present.
 */
package com.fennevex.identicard.data.okhttp;

import okhttp3.Cookie;
import com.fennevex.identicard.bean.BaseBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableOkHttpCookies extends BaseBean {
    /**
     * Both fields are transient, so default serialization skips them and only the explicit writes
     * below carry the cookie; after deserialization this final field is null, which is why
     * getCookies falls back to clientCookies.
     */
    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    //反序列化得到的cookie优先
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null)
            bestCookies = clientCookies;
        return bestCookies;
    }

    //序列化存入的cookies
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The stream holds no field names, so this write order must match the reads in readObject
        // exactly; reordering or adding a write without its matching read shifts every later
        // value.
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    //从流中读取cookies
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);

        // A host-only cookie is rebuilt with hostOnlyDomain so it matches only that exact host,
        // whereas domain would also match its subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        // secure and httpOnly take no argument, so the builder is changed only when the stored
        // flag was true.
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;


        clientCookies = builder.build();
    }
}
