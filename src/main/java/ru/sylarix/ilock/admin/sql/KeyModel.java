/*
 * Row model for stored keys that also handles key sharing. It serializes the code and name to JSON
 * and wraps that JSON in URL-safe Base64 as an app link, and it reads both formats back. Only
 * fields marked @Expose travel through JSON and links. The id, active flag and timestamp stay
 * local to the database.
 */
package ru.sylarix.ilock.admin.sql;

import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.KITTY_EXTENDED_CRUD;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.DEFAULT;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.enums.TypeAffinities;

import ru.sylarix.ilock.model.IKeyModel;

@KITTY_EXTENDED_CRUD(extendedCrudController = KeyMapper.class)
@KITTY_TABLE(tableName = "keys")
public class KeyModel extends KittyModel implements IKeyModel {

	@KITTY_COLUMN(columnName = "id", columnAffinity = TypeAffinities.INTEGER, columnOrder = 0, isIPK = true)
	public Long id;

	/**
	 * The raw key bytes are stored as a blob with no type affinity, in the order given to setCode.
	 */
	@KITTY_COLUMN(columnName = "code", columnAffinity = TypeAffinities.NONE, columnOrder = 1)
	@NOT_NULL
	@Expose
	public byte[] code;

	@KITTY_COLUMN(columnName = "name", columnAffinity = TypeAffinities.TEXT, columnOrder = 2)
	@Expose
	public String name;

	@KITTY_COLUMN(columnName = "active", columnAffinity = TypeAffinities.INTEGER, columnOrder = 3)
	@DEFAULT
	@NOT_NULL
	public Boolean isActive;

	@KITTY_COLUMN(columnName = "creation_timestamp", columnAffinity = TypeAffinities.INTEGER, columnOrder = 4)
	@NOT_NULL
	public Long creationTimestamp;

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setCode(byte[] code) {
		this.code = code;
	}

	@Override
	public byte[] getCode() {
		// Returns a reversed copy and leaves the stored array unchanged. For example, stored
		// {1,2,3} comes back as {3,2,1}. A null code throws NullPointerException here.
		byte[] inverted = Arrays.copyOf(code, code.length);
		for(int i = 0; i < inverted.length/2; i++) {
			byte t = inverted[i];
			inverted[i] = inverted[inverted.length-1-i];
			inverted[inverted.length-1-i] = t;
		}
		return inverted;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setCreationTimestamp(Long creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	@Override
	public Long getCreationTimestamp() {
		return creationTimestamp;
	}

	@Override
	public void setActive(boolean b) {
		this.isActive = b;
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public String toJsonString() {
		// Only code and name carry @Expose, so only those two fields appear in the JSON, with code
		// as a Gson number array.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	@Override
	public void fromJsonString(String json) {
		// A null input clears the shared fields and the local id and timestamp.
		if (json == null) {
			id = null;
			code = null;
			name = null;
			creationTimestamp = null;
			return;
		}

		KeyModel m = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.create()
				.fromJson(json, getClass());
		// Only code and name are copied from the parsed JSON. The row's id, active flag and
		// timestamp keep their current values.
		code = m.code;
		name = m.name;
	}

	@Override
	public String generateAppLink() throws UnsupportedEncodingException {
		// Encodes the exposed-field JSON as UTF-8 and then as URL-safe Base64 without line breaks
		// or padding, so the text can sit in a link. fromAppLink undoes these steps with the same
		// flags.
		return Base64.encodeToString(toJsonString().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	@Override
	public void fromAppLink(String aLink) throws UnsupportedEncodingException {
		byte[] src = Base64.decode(aLink, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		String json = new String(src, "UTF-8");
		fromJsonString(json);
	}

	@Override
	public String toString() {
		// Unlike toJsonString, this uses a plain Gson instance, so every field is serialized,
		// including the id, active flag and timestamp.
		return new GsonBuilder().create().toJson(this);
	}

	@Override
	public String toLogString() {
		return toString();
	}

	@Override
	public byte[] getDeviceCode() {
		return new byte[0];
	}
}
