/*
 * Lets Gson write each byte[] as a single Base64 string instead of a JSON array of numbers, and
 * read such strings back into bytes.
 */
package br.com.alneno.android.core.gson.adapter;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * byte[] no JSON como texto Base64.
 */
public class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

	@Override
	public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return Base64.decode(json.getAsString(), Base64.DEFAULT);
	}

	@Override
	public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
		// NO_WRAP keeps the whole value on one line; DEFAULT would add a newline every 76
		// characters and one at the end, which would then appear inside the JSON string.
		return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
	}
}
