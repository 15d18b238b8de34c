/*
 * Converts a serializable object graph to base64 text and back. serializeObject writes it with
 * Java serialization and encodes the bytes. deSerializeObject decodes the text and reads the
 * object back, looking up each class through the context class loader first.
 */
package com.meldaria.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Serializacao Java em forma de texto (base64); as classes sao resolvidas pelo class loader de
 * contexto.
 */
public class ObjectSerializer {

	private ObjectSerializer() {
	}

	public static String serializeObject(Object obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the stream's buffered data into the byte array, so it must come before
		// the bytes are read.
		out.close();
		return Base64Impl.encode(bytes.toByteArray());
	}

	public static Object deSerializeObject(String serializedForm) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Impl.decode(serializedForm))) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				try {
					return ClasspathUtils.getClassFromContextClassLoader(desc.getName());
				} catch (ClassNotFoundException e) {
					// When the context class loader cannot find the class, the stream's default
					// lookup is tried.
					return super.resolveClass(desc);
				}
			}
		};
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
