/*
 * Persists byte arrays as local files, addressed either by file name or by an integer record
 * number that the platform services turn into a file name. A save overwrites the whole file and
 * creates missing parent directories. Passing null bytes deletes the file instead, and both delete
 * methods work that way. Loading a record first migrates legacy records on iOS. Failures are
 * printed and returned as false or null rather than thrown.
 */
package app.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import app.GameCanvas;

public class FileStorage implements PersistentStorage {
	private final PlatformServices platformFacade;
	public FileStorage(PlatformServices platformFacade) {
		this.platformFacade = platformFacade;
	}

	/**
	 * On iOS, copies each legacy "store-N" directory's "record-1" file into record N, then deletes
	 * the legacy directory and the old map files beside it. A bad entry is skipped without
	 * stopping the rest.
	 */
	private void convertLegacyRmsStorage(){
		if(!GameCanvas.isIOS())
			return;
		
		try{
			final FileHandle externalLegacyDir = Gdx.files.external("rms-v1");
			if(externalLegacyDir!=null && externalLegacyDir.isDirectory()){
				System.err.println("convertRMSFromIOSToDataPersistence file:"+externalLegacyDir.file());
				for(final FileHandle file : externalLegacyDir.list()){
					try{
						final String name = file.file().getName();
						if(name.startsWith("store-")){
							// "store-" is 6 characters, so "store-3" yields record 3. A
							// non-numeric suffix throws and is caught per file.
							int recordNr = Integer.parseInt(name.substring(6));
							final FileHandle record1 = file.child("record-1");
							byte[] recordBytes = record1.readBytes();
							saveRecord(recordNr, recordBytes);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// After this deletion, later loadRecord calls find no directory and skip the
				// migration.
				externalLegacyDir.deleteDirectory();
				final FileHandle externalParent = externalLegacyDir.parent();
				if(externalParent!=null &&externalParent.isDirectory()){
					for(final FileHandle file : externalParent.list()){
						final String name = file.file().getName();
						if(name.endsWith("players_maps.bin") || (name.startsWith("map") && name.endsWith(".bin"))){
							file.delete();
						}
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	private String recordPath(int nr){
		return platformFacade.getPersistenceName(nr);
	}
	
	private FileHandle localFile(String fileName){
		platformFacade.getLocalizedName(fileName);
		return Gdx.files.local(fileName);
	}

	@Override
	public boolean saveRecord(int nr, byte[] binaryData) {
		return saveFile(recordPath(nr), binaryData);
	}

	@Override
	public boolean saveFile(String fileName, byte[] fileBytes) {
		try{
			FileHandle file = localFile(fileName);
			// Creates any missing parent directories so that record names containing subfolders
			// can be written.
			file.file().getParentFile().mkdirs();
			// Null bytes mean delete. A file that is already absent still counts as success.
			if(fileBytes==null){
				//delete
				if(file.exists()){
					return file.delete();
				}
			}else{
				// Passing false overwrites rather than appends, so each save replaces the whole
				// file.
				file.writeBytes(fileBytes, false);
			}
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}		
	}

	@Override
	public boolean deleteFile(String localName) {
		return saveFile(localName, null);
	}

	@Override
	public boolean deleteRecord(int nr) {
		return saveRecord(nr, null);
	}

	@Override
	public byte[] loadRecord(int nr) {
		// Runs on every load. It returns at once off iOS or once the legacy directory is gone.
		convertLegacyRmsStorage();
		String path = recordPath(nr);
		return loadFile(path);
	}

	@Override
	public byte[] loadFile(String fileName) {
		byte[] fileData = null;
		try{
			FileHandle file = localFile(fileName);
			if(!file.exists()){
				return null;
			}
			else{
				fileData = file.readBytes();
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}		
		return fileData;
	}

}
