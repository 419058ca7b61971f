package zq.library.java.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static boolean createDirectory(String directoryPath) {
		return createDirectory(new File(directoryPath));
	}
	
	public static boolean createDirectory(File directory) {
		// An existing file at this path gives false; mkdirs is never tried over it.
		return directory.exists() ? directory.isDirectory() : directory.mkdirs();
	}
	
	public static boolean createFile(String filePath) {
		return createFile(new File(filePath));
	}
	
	public static boolean createFile(File file) {
		boolean created = false;
		if (file.exists()) {
			// An existing path counts only if it is a regular file; an existing directory returns
			// false.
			return file.isFile();
		}
		
		/* if file not exists */
		if (file.getParentFile() != null) {
			// The result is ignored; if the parent is still missing, createNewFile throws and
			// false is returned.
			createDirectory(file.getParentFile().getAbsolutePath());
		}
		try {
			created = file.createNewFile();
		} catch (IOException e) {}
		
		return created;
	}
	
	/**
	 * delete all files or folders in the param {dirOrFile}, or empty it if it is a file
	 * @param dirOrFile
	 */
	public static void deleteContent(File dirOrFile) {
		if (dirOrFile.exists()) {
			if (dirOrFile.isFile()) {
				// A file is emptied by deleting and recreating it; for a directory only the
				// children go and the directory stays.
				dirOrFile.delete();
				try {
					dirOrFile.createNewFile();
				} catch (IOException e) {}
			} else if (dirOrFile.isDirectory()) {
				File[] childFiles = dirOrFile.listFiles();
				if (childFiles != null && childFiles.length != 0) {
					for (int i = 0; i < childFiles.length; i++) {
						deleteAll(childFiles[i]);
					}
				}
			}
		}
	}
	
	public static void deleteAll(File dirOrFile) {
		if (dirOrFile.exists()) {
			if (dirOrFile.isFile()) {
				dirOrFile.delete();
			} else if (dirOrFile.isDirectory()) {
				File[] childFiles = dirOrFile.listFiles();
				if (childFiles != null && childFiles.length != 0) {
					for (int i = 0; i < childFiles.length; i++) {
						deleteAll(childFiles[i]);
					}
					// Children go first because File.delete does not remove a non-empty directory.
					dirOrFile.delete();
				} else {
					dirOrFile.delete();
				}
			}
		}
	}
	
	public static long getSize(File dirOrFile) {
		long size = 0L;
		if (dirOrFile.exists()) {
			if (dirOrFile.isFile()) {
				size = dirOrFile.length();
			} else if (dirOrFile.isDirectory()) {
				File[] childFiles = dirOrFile.listFiles();
				if (childFiles != null && childFiles.length != 0) {
					for (int i = 0; i < childFiles.length; i++) {
						size += getSize(childFiles[i]);
					}
				}
			} else {
				// A path that exists but is neither a file nor a directory throws instead of
				// adding zero.
				throw new RuntimeException(dirOrFile.getAbsolutePath() + ": is not a file nor a directory");
			}
		}
		return size;
	}
	
	/**
	 * get the file count of {dirOrFile}
	 * @param dirOrFile
	 * @return 0, if {dirOrFile} not exists. 1 if it is a file.
	 * otherwise the count of files in the directory (including sub-directories).
	 */
	public static int getFileCount(File dirOrFile) {
		int count = 0;
		if (dirOrFile.exists()) {
			if (dirOrFile.isFile()) {
				count++;
			} else if (dirOrFile.isDirectory()) {
				File[] childFiles = dirOrFile.listFiles();
				if (childFiles != null && childFiles.length != 0) {
					for (int i = 0; i < childFiles.length; i++) {
						count += getFileCount(childFiles[i]);
					}
				}
			} else {
				throw new RuntimeException(dirOrFile.getAbsolutePath() + ": is not a file nor a directory");
			}
		}
		return count;
	}
	
	/**
	 * get the subdir count of {dirOrFile}
	 * @param dirOrFile
	 * @return 0, if it is not a directory or {dirOrFile} not exists.
	 * otherwise return the sub directory count(including sub-directories).
	 */
	public static int getSubDirCount(File dirOrFile) {
		int count = 0;
		if (dirOrFile.exists()) {
			if (dirOrFile.isFile()) {
			} else if (dirOrFile.isDirectory()) {
				File[] childFiles = dirOrFile.listFiles();
				if (childFiles != null && childFiles.length != 0) {
					for (int i = 0; i < childFiles.length; i++) {
						if (childFiles[i].isDirectory()) {
							// Each nested directory counts once for itself plus its own
							// subdirectories; files are not counted.
							count++;
							count += getSubDirCount(childFiles[i]);
						}
					}
				}
			} else {
				throw new RuntimeException(dirOrFile.getAbsolutePath() + ": is not a file nor a directory");
			}
		}
		return count;
	}
	
	/**
	 * 拷贝文件夹或文件到指定路径
	 * @param oldDirOrFile
	 * @param destDirOrFile
	 * @param deleteTmpOnFail 当拷贝失败是否删除临时拷贝文件
	 * @return
	 */
	public static boolean copyDirOrFile(File oldDirOrFile, File destDirOrFile, boolean deleteTmpOnFail) {
		boolean success = true;
		
		// Never overwrites: the copy fails when the source is missing or the destination already
		// exists.
		if (oldDirOrFile.exists() && !destDirOrFile.exists()) {
			if (oldDirOrFile.isFile()) {
				OutputStream out = null;
				InputStream in = null;
				try {
					out = new FileOutputStream(destDirOrFile);
					in = new FileInputStream(oldDirOrFile);
					IOUtils.copy(in, out);
					out.close();
					in.close();
				} catch (IOException e) {
					IOUtils.close(out);
					IOUtils.close(in);
					if (deleteTmpOnFail) {
						destDirOrFile.delete();
					}
					success = false;
				}
			} else if (oldDirOrFile.isDirectory()) {
				if (!createDirectory(destDirOrFile)) {
					success = false;
				} else {
					File[] childFiles = oldDirOrFile.listFiles();
					if (childFiles != null && childFiles.length != 0) {
						for (int i = 0; i < childFiles.length; i++) {
							// Stops at the first failing child; with deleteTmpOnFail the whole
							// destination tree is removed.
							if (!copyDirOrFile(childFiles[i], new File(destDirOrFile, childFiles[i].getName()), deleteTmpOnFail)) {
								if (deleteTmpOnFail) {
									FileUtils.deleteAll(destDirOrFile);
								}
								return false;/* if error occured, will not copy the next files, but return directly */
							}
						}
					}
				}
			} else {
				success = false; /* not supported file type */
			}
		} else {
			success = false; /* if not exists or already exists */
		}
		
		return success;
	}
	
	public static boolean moveDirOrFile(File oldDirOrFile, File destDirOrFile) {
		boolean success = true;
		
		if (oldDirOrFile.exists() && !destDirOrFile.exists()) {
			// Rename is tried first; only if it fails does the move fall back to copy then delete.
			if (oldDirOrFile.renameTo(destDirOrFile)) {
			} else {
				if (copyDirOrFile(oldDirOrFile, destDirOrFile, true)) {
					deleteAll(oldDirOrFile);
				} else {
					// Removes any partial copy so the source stays the only copy.
					deleteAll(destDirOrFile);
					success = false;
				}
			}
		} else {
			success = false;
		}
		
		return success;
	}
	
	/**
	 * merge directory from => dest
	 * @param from
	 * @param dest
	 * @param overwriteFile should overwrite the <code>dest</code>'s child files if file name same as the <code>from</code>?
	 * <code>false</code> indicates do not overwrite the <code>dest</code>'s child files
	 * @return
	 */
	public static boolean mergeDirectory(File from, File dest, boolean overwriteFile) {
		if (!from.exists() || !from.isDirectory()) {
			return false;
		}
		
		if (!createDirectory(dest)) {
			return false;
		}
		
		File[] childFiles = from.listFiles();
		if (childFiles == null || childFiles.length == 0) {
			/* is an empty directory */
			return true;
		}
		
		for (int i = 0; i < childFiles.length; i++) {
			File destFile = new File(dest, childFiles[i].getName());
			if (childFiles[i].isFile()) {
				// A file moves only if the target is free or overwriteFile is set. The old target
				// is deleted first because moveDirOrFile refuses an existing destination.
				if (!destFile.exists() || overwriteFile) {
					deleteAll(destFile);
					if (!moveDirOrFile(childFiles[i], destFile)) {
						return false;
					}
				}
			} else if (childFiles[i].isDirectory()) {
				// An existing target directory is merged recursively; a missing one is moved
				// whole.
				if (destFile.exists()) {
					if (!mergeDirectory(childFiles[i], destFile, overwriteFile)) {
						return false;
					}
				} else {
					if (!moveDirOrFile(childFiles[i], destFile)) {
						return false;
					}
				}
			} else {
				// Any other kind of entry aborts the merge; entries moved before it stay moved.
				return false;
			}
		}
		
		return true;
	}
}
