/*
 * Writes a ZIP archive at outputPath from two inputs: first the files array, then the filePaths
 * list, each file stored as one entry named by the text after its last '/'. The constructors,
 * setters and addFile only set those inputs; compress does all the reading and writing in one
 * call. Any failure is printed, and the partly written archive is closed and deleted.
 */
package com.yy.base;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper
{
	/**
	 * Starts as an empty list so compress can iterate it when only the array is used; the list
	 * constructor keeps the caller's own list, so addFile then adds to that list.
	 */
	private List<String> filePaths = new ArrayList<String>();
	/**
	 * Stays null after the list constructor, which compress handles by skipping the array.
	 */
	private String[] files;
	private String outputPath;
	private static final int BUFFER_SIZE = 2048; 

	public FileZipper(String[] files, String output)
	{
		this.files = files;
		this.outputPath = output;
	}
	
	public FileZipper(String file, String output)
	{
		this.files = new String[] { file };
		this.outputPath = output;
	}
	
	public FileZipper(List<String> filePaths, String output)
	{
		this.filePaths = filePaths;
		this.outputPath = output;
	}
	
	public void addFile(String filePath)
	{
		filePaths.add(filePath);
	}
	
	public void setFiles(String[] files)
	{
		this.files = files;
	}

	public void setFile(String path)
	{
		this.files = new String[] { path };
	}

	public void setOutputPath(String outputPath)
	{
		this.outputPath = outputPath;
	}

	public void compress()
	{
		BufferedInputStream origin = null;
		ZipOutputStream out = null;
		boolean done = false;
		try
		{
			FileOutputStream dest = new FileOutputStream(outputPath);
			out = new ZipOutputStream(new BufferedOutputStream(dest));

			byte data[] = new byte[BUFFER_SIZE];

			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					Log.v("Compress", "Adding: " + files[i]);
					FileInputStream fi = new FileInputStream(files[i]);
					origin = new BufferedInputStream(fi, BUFFER_SIZE);
					// The entry name is the base name, so "/data/x/log.txt" becomes "log.txt"; two
					// inputs with the same base name make putNextEntry throw ZipException for a
					// duplicate entry, which aborts the whole archive.
					out.putNextEntry(new ZipEntry(files[i]
                                            .substring(files[i].lastIndexOf("/") + 1)));
					int count;
					// Copies in BUFFER_SIZE (2048-byte) chunks; read returns -1 at end of file.
					while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1)
					{
						out.write(data, 0, count);
					}
					origin.close();
				}
			}
			for (String filePath : filePaths)
			{
				Log.v("Compress", "Adding: " + filePath);
				FileInputStream fi = new FileInputStream(filePath);
				origin = new BufferedInputStream(fi, BUFFER_SIZE);
                out.putNextEntry(new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1)));
				int count;
				while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1)
				{
					out.write(data, 0, count);
				}
				origin.close();
			}

			out.close();
			// Set only after close succeeds, so the finally block knows whether the archive is
			// complete.
			done = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Closes the input that was open when an exception struck; on success it is already
			// closed and closing again does nothing.
			if (origin != null)
			{
				try
				{
					origin.close();
				} catch (Exception e)
				{
				}
			}
			if (!done && out != null)
			{
				try
				{
					out.close();
				} catch (Exception e)
				{
				}
				// Removes the partial archive so no truncated ZIP is left at outputPath.
				new File(outputPath).delete();
			}
		}
	}

}
