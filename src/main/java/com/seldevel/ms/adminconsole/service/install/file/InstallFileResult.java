/*
 * Install result that adds the path the download was written to, under the plugin's folder.
 */
package com.seldevel.ms.adminconsole.service.install.file;

import com.seldevel.ms.adminconsole.service.install.InstallResult;

/**
 * An InstallResult that also names the file written.
 */
public class InstallFileResult extends InstallResult {
	private String filepath;

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
