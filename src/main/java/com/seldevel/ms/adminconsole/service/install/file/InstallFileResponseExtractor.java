/*
 * Streams an HTTP response body into a newly created file and reports the outcome as an
 * InstallFileResult holding the plugin name, the absolute path and a success flag. An error while
 * creating the file or copying is caught and stored on the result with its exception, and the file
 * made by this call is deleted. In that case a failed result is returned instead of an exception.
 * Only closing the response body can still throw IOException.
 */
package com.seldevel.ms.adminconsole.service.install.file;

import com.seldevel.ms.adminconsole.Utility;
import com.seldevel.ms.adminconsole.service.install.InstallResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseExtractor;

public class InstallFileResponseExtractor  implements ResponseExtractor<InstallResult> {
	private String filepath;
	private String pluginName;
	private static final Logger logger = LoggerFactory.getLogger(InstallFileResponseExtractor.class);
	public static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
	private static final int EOF = -1;

	public InstallFileResponseExtractor(String filepath, String pluginName) {
		this.filepath = filepath;
		this.pluginName = pluginName;
	}

	@Override
	public InstallResult extractData(ClientHttpResponse response) throws IOException {
		InstallFileResult retVal = new InstallFileResult();
		retVal.setPluginName(pluginName);
		InputStream in = null;
		// Stays null when createFile throws, which is the case where this call made no file.
		Path destPath = null;
		try {
			// fails if the file already exists
			File destFile = new File(filepath);
			destPath = Files.createFile(destFile.toPath());
			in = response.getBody();
			retVal.setFilepath(destPath.toAbsolutePath().toString());
			OutputStream outStream = Files.newOutputStream(destPath, StandardOpenOption.WRITE);
			try {
				byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
				int n = 0;
				// Copies in 4 KB chunks until read returns -1; a read may fill only part of the
				// buffer, so only the first n bytes are written.
				while(EOF != (n = in.read(buffer))) {
					outStream.write(buffer, 0, n);
				}
				retVal.setSuccess(true);

			} finally {
				if(outStream != null) {
					try {
						outStream.close();
					} catch(Exception e) {
						logger.warn("Error closing outputstream.");
					}
				}
			}

		} catch(Exception e) {
			logger.error(String.format("Excepton while installing (%s)", filepath));
			retVal.setSuccess(false);
			retVal.setException(e);
			// A file this call created is removed, so a broken download leaves no partial file.
			Utility.deleteFile(destPath);
			return retVal;
		}  finally {
			if(in != null)
				in.close();
		}

		return retVal;
		
	}



}
