package ru.sylarix.ilock.model;

import java.io.UnsupportedEncodingException;

/**
 * A stored key: its code, name, creation time and whether it is the active one. A key travels as
 * JSON, or as an app link that carries the JSON.
 */
public interface IKeyModel {

    void setId(Long id);

    Long getId();

    void setCode(byte[] code);

    byte[] getCode();

    void setName(String name);

    String getName();

    void setCreationTimestamp(Long creationTimestamp);

    Long getCreationTimestamp();

    void setActive(boolean active);

    boolean isActive();

    String toJsonString();

    /**
     * Takes the key from JSON made by {@link #toJsonString()}.
     */
    void fromJsonString(String json);

    String generateAppLink() throws UnsupportedEncodingException;

    /**
     * Takes the key from a link made by {@link #generateAppLink()}.
     */
    void fromAppLink(String link) throws UnsupportedEncodingException;

    String toLogString();

    byte[] getDeviceCode();
}
