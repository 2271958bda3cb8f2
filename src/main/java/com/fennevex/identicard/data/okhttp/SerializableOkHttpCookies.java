package com.fennevex.identicard.data.okhttp;

import a.l;
import com.fennevex.identicard.bean.BaseBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableOkHttpCookies extends BaseBean {
    /**
     * Transient fields come back null after deserialization, so readObject rebuilds the value into
     * clientCookies instead.
     */
    private final transient l cookies;
    private transient l clientCookies;

    public SerializableOkHttpCookies(l cookies) {
        this.cookies = cookies;
    }

    //反序列化得到的cookie优先
    public l getCookies() {
        // clientCookies is set only by readObject, so deserialized objects return it and new ones
        // return cookies.
        l bestCookies = cookies;
        if (clientCookies != null)
            bestCookies = clientCookies;
        return bestCookies;
    }

    //序列化存入的cookies
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Nine values in a fixed order. readObject reads them back in the same order, so both
        // methods must change together.
        out.writeObject(cookies.a());
        out.writeObject(cookies.b());
        out.writeLong(cookies.d());
        out.writeObject(cookies.f());
        out.writeObject(cookies.g());
        out.writeBoolean(cookies.i());
        out.writeBoolean(cookies.h());
        out.writeBoolean(cookies.e());
        out.writeBoolean(cookies.c());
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

        l.a_2 builder = new l.a_2()
                .a(name)
                .b(value)
                .a(expiresAt);

        // hostOnly picks which builder call gets the domain. secure and httpOnly add a call only
        // when true.
        builder = hostOnly ? builder.d(domain) : builder.c(domain);
        builder = builder.e(path);
        builder = secure ? builder.a() : builder;
        builder = httpOnly ? builder.b() : builder;


        clientCookies = builder.c();
    }
}
