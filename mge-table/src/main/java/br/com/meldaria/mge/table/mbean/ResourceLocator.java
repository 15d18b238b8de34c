/*
 * Opens table resources by path from one of three sources fixed at construction: a ResourceLoader,
 * a jar file or a base directory. getResourceAsStream tries them in that order and throws
 * IllegalStateException when it ends with no stream.
 */
package br.com.meldaria.mge.table.mbean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ResourceLocator implements Serializable {

	/**
	 * Being transient, this is null after deserialization, and getResourceAsStream then reopens
	 * the jar from jarFileName through a jar:file: URL.
	 */
	private transient JarFile jarFile;
	private String jarFileName;
	
	private File baseDir;
	
	private ResourceLoader loader;
	
	ResourceLocator(JarFile jarFile) {
		this.jarFile = jarFile;
		this.jarFileName = jarFile.getName();
	}
	
	ResourceLocator(File baseDir) {
		this.baseDir = baseDir;
	}
	
	public ResourceLocator(ResourceLoader loader) {
		this.loader = loader;
	}
	
	public InputStream getResourceAsStream(String tablePath) throws Exception {
		
		InputStream in = null;
		
		if (loader != null) {
			in = loader.loadResource(tablePath);
		} else if (jarFileName != null) {
			// recarrega JarFile se nao estiver em mao.
			if (jarFile == null) {
				URL url = new URL("jar:file:" + jarFileName + "!/");
				JarURLConnection conn = (JarURLConnection) url.openConnection();
				jarFile = conn.getJarFile();
			}
			
			// An entry absent from the jar yields null and the exception below, whereas a missing
			// file in the directory throws FileNotFoundException instead.
			ZipEntry entry = jarFile.getEntry(tablePath);
			if (entry != null) 
				in = jarFile.getInputStream(entry);
		} else {
			in = new FileInputStream(new File(baseDir, tablePath));			
		}

		if (in == null)
			throw new IllegalStateException("N\u00e3o consegui obter stream de leitura para '" + tablePath + "'.");
		
		return in;

	}
	
	public interface ResourceLoader {
		InputStream loadResource(String tablePath) throws Exception;
	}
}
