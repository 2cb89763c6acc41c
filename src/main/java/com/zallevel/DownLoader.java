/*
 * Scans two staging folders for .snz zip archives and unpacks them. Archives holding a .ssf entry
 * are subscription archives: subscribeFromPage sends them to unzipSubscription, which copies the
 * first .ssf into the subscription folder. Other archives, and any whose name ends in init.snz, go
 * from downloadSneeze to unzipSnp. unzipSnp fetches a public key over HTTP from a host named in
 * the archive's paths, checks a DSA signature over the listed entries, then writes the entries
 * below the working folder. Archives that throw are recorded in badSnz and skipped later, and
 * every public entry point locks the class, so scans never overlap.
 */
package com.zallevel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class DownLoader  {
	
	/**
	 * Built once at class load. The scans drop the final character of these names before opening
	 * the folder, so a name ending in "download/" opens "download".
	 */
	private static String downloadDirName = Util.userDir() + "/" + Paths.downloadDir;
	private static String galleryStageName = Util.userDir() + "/" + Paths.galleryStageDir;
	/**
	 * Holds the paths of .snz archives that threw while being handled, and both scan loops skip
	 * any path stored here. The shown code only ever adds to it, so a failed path stays skipped
	 * for the life of the process.
	 */
	private static Hashtable badSnz = new Hashtable();
	
	// resolves an archive entry name below baseDir and rejects names that lead outside it
	private static File entryFile(String baseDir, String name) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so a name such as "../x" gives a path
		// outside the base and fails the prefix test.
		String basePath = new File(baseDir).getCanonicalPath();
		// The trailing separator stops a sibling folder from passing: without it, base /data/sub
		// would accept /data/subx/f, because that string starts with /data/sub.
		if (!basePath.endsWith(File.separator)) { basePath = basePath + File.separator; }
		// baseDir and name are joined by plain concatenation, so baseDir must already end with a
		// separator for the entry to land inside it.
		File target = new File(baseDir + name);
		if (!target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Entry outside target folder: " + name);
		}
		return target;
	}
	
	// true if the archive holds a subscription (.ssf) file outside META-INF
	private static boolean isSubscriptionSnz(File snzFile) throws Exception {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(snzFile);	
	        
	        Enumeration entries = zipFile.entries();
	        
	        if (entries != null) {
	            while (entries.hasMoreElements()) {
	                ZipEntry entry = (ZipEntry)entries.nextElement();
	                // A name containing META-INF anywhere in its path is ignored, not only one in
	                // the top-level folder.
	                if (entry.getName().indexOf("META-INF") >= 0) {
						continue;
					}
					
	                if (entry.getName().endsWith(".ssf")) {
	                	// Returns at the first .ssf entry found. The zip is closed first, because
	                	// nothing later closes it on this path.
	                	zipFile.close();
						return true;   
					}
	            }
	        }
	        
	        zipFile.close();
	        		
			
		}
		catch (Exception e) {
			try {
				if (zipFile != null) { zipFile.close(); }
			}
			catch (Exception ee) {
				
			} 
			zipFile = null;
			
			// Any failure, from opening a damaged zip to reading its entries, becomes one generic
			// exception. The scan loops answer it by recording the path in badSnz.
			throw new Exception("Bad zip file " + snzFile.toString());
		}
		return false;
		
	}
	
	
	/**
	 * Scans the download folder and hands each subscription archive to unzipSubscription. It
	 * returns true if at least one .snz not in badSnz was seen, whether or not it was a
	 * subscription archive. It returns false if the folder is missing or anything outside the
	 * per-file try throws.
	 */
	public static synchronized boolean subscribeFromPage(CallBack callBack) {
	
		try {
			File aFile = new File(downloadDirName.substring(0,downloadDirName.length()-1));
			
			if (aFile.isDirectory() != true) {
				aFile = null; 
				return false;
			}
			
			boolean retVal = false;
			
			String[] list = aFile.list();
			// list() gives null when the folder can't be read; the loop then throws, and the outer
			// catch returns false.
			for( int i=0 ; i<list.length  ; i++) {
				
				
				Util.wait(250);
				
				File file = new File(aFile,list[i]);
	
				if (file.isDirectory()) {
				}
				else {
					if (badSnz.get(file.toString()) == null) {
						if (file.getName().endsWith(".snz")) {
							
							try {
								// Archives that are not subscriptions stay in place here, for
								// downloadSneeze to extract.
								if (isSubscriptionSnz(file)) {
									unzipSubscription(file,callBack);
								}									
							}
							catch (Exception ee) {
								badSnz.put(file.toString(),file.toString());
							}
							retVal = true;
						}
					}
				}	

			}
		
			aFile = null;
			
			return retVal;
			
		}
		catch (Exception e) {
			System.out.println("subscribeFromPage error: " + e);
			return false;
		}
		
	}
	

	
	/**
	 * Scans the download folder; subscription archives there are skipped and left for
	 * subscribeFromPage.
	 */
	public synchronized static boolean downloadFromPage(CallBack callBack) {
		return downloadSneeze(callBack,downloadDirName);
	
	}
	
	/**
	 * The shared scan behind downloadFromPage, newSneezeFromPage and initialSnz. Each regular .snz
	 * file in dirName that is not in badSnz goes to unzipSnp, unless it is a subscription archive.
	 * A skipped subscription archive does not count toward the result.
	 */
	private synchronized static boolean downloadSneeze(CallBack callBack,String dirName) {
		File aFile; 
	
		// Drops the final character of dirName, so "stage/" opens "stage".
		aFile = new File(dirName.substring(0,dirName.length()-1));
		
		if (aFile.isDirectory() != true) {
			aFile = null; 
			return false;
		}
		
		boolean retVal = false;
		
		// This method has no outer catch, so a null list from an unreadable folder reaches the
		// caller as a NullPointerException.
		String[] list = aFile.list();
		for( int i=0 ; i<list.length  ; i++) {

			Util.wait(250);
			
			File file = new File(aFile,list[i]);


			if (file.isDirectory()) {
			}
			else {
				if (badSnz.get(file.toString()) == null) {
					if (file.getName().endsWith(".snz")) {
						
						
						try {
							// subscription archives are left for subscribeFromPage, except init.snz
							if (!file.getName().endsWith("init.snz") && isSubscriptionSnz(file)) {
								continue;
							}
							unzipSnp(file,callBack);
						}
						catch (Exception ee) {
                            System.out.println("downloadSneeze "+ee);
							// unzipSnp deletes the archive on each failure path that logs
							// "deleting". Recording the path still stops a retry if the file
							// remains, for example when isSubscriptionSnz threw.
							badSnz.put(file.toString(),file.toString());
						}
						// Set for extracted and failed archives alike, so true means an attempt
						// was made, not that it succeeded.
						retVal = true;
					}
				}
			}
			
		}
		
		aFile = null;
		
		
		return retVal;
		
	}
	

	/**
	 * Copies the first .ssf entry into Paths.subscriptionDir and then passes its entry name to
	 * callBack. Exceptions are logged, not thrown, and the archive is deleted afterwards whether
	 * or not the copy succeeded.
	 */
	private static void unzipSubscription(File file, CallBack callBack) {
		ZipFile zipFile = null;
		InputStream is = null;
		BufferedInputStream bis = null ;
		int count = 0;
		
		byte buffer[] = new byte[512];   
		int phase = 0;
		FileOutputStream fos = null;
		
		try {

			zipFile = new ZipFile(file);		
	
			Enumeration entries = zipFile.entries();
			
			if (entries != null) {
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry)entries.nextElement();
					if (entry.getName().indexOf("META-INF") >= 0) {
						continue;
					}
					
					if (entry.isDirectory()) {
						continue;
					}
					
					if (entry.getName().endsWith(".ssf")) {
						is = zipFile.getInputStream(entry);
						bis = new BufferedInputStream(is);
						
						// entryFile rejects a name that resolves outside the subscription folder,
						// which sends control to the catch below before anything is written.
						fos = new FileOutputStream(entryFile(Paths.subscriptionDir, entry.getName()));
												
						// Copies up to the entry's recorded size in reads of at most 512 bytes and
						// stops early if a read returns 0 or less. A 1300-byte entry takes reads
						// of 512, 512 and 276.
						count = (int)entry.getSize();
						while (count > 0) {
							phase = bis.read(buffer,0,512);
							
							if (phase <= 0) {
								count=0;
								continue;
							}
							else {
								fos.write(buffer,0,phase); 
								count = count - phase; 
							}
						}
				
						fos.close();
						fos = null;
	
						bis.close(); 
						bis = null;
						
						is.close();
						is = null;
						
						// call back to create a "stream"
						callBack.call(entry.getName());
						// only the first subscription file is taken
						break;
					}
				}
			}
			
			zipFile.close();
			zipFile = null;

			
		}
		catch (Exception e) {
			
			try {
				System.out.println("unzipSnp phase 2 " + file + "\t" + e);
				if (fos != null)
				{
				fos.close(); fos = null; 
				}
				if (bis != null)
				{
				bis.close(); bis = null; 
				}
				if (is != null)
				{
				is.close(); is = null; 
				}
				if (zipFile != null)
				{
				zipFile.close(); zipFile = null;
				} 
			
			}
			catch (Exception ee) {
				System.out.println(ee);
			}
       System.out.println(e);

		}
		
		fos = null; 
		bis = null; 
		is = null; 
		zipFile = null;
		
		// Reached after a success and after a logged failure alike, so a failed subscription
		// archive is not retried.
		file.delete();
		file = null;
		
		
	}
	
    /**
     * Runs gallery-stage scans back to back with no callback, so no snipdef names are reported.
     */
    public static void main(String args[]) {
        while (true) {
            newSneezeFromPage(null);
        }
    }
        
	/*  phase 1: find the snipdef, signature list and signature entries
	*   phase 2: get the public key from the snipdef's domain, verify the signature, then unzip
	*/
	
	private static void unzipSnp(File file, CallBack callBack) throws Exception {
		ZipFile zipFile = null;
		InputStream is = null;
		BufferedInputStream bis = null ;
		int count = 0;
		
		// Filled by the entry scan below. signedNames stays null unless the signature block runs,
		// and that null later decides whether extraction filters entries.
		String snipDef = null;
		String domainEntry = null;
		Hashtable signedNames = null;
        File tempFile2 = null;  
        String sigEntry = null;
        String sigListEntry = null;
        
		try {

			zipFile = new ZipFile(file);		
	
			Enumeration entries = zipFile.entries();
			
			if (entries != null) {
				while (entries.hasMoreElements()) {
					
					ZipEntry entry = (ZipEntry)entries.nextElement();
					if (entry.getName().indexOf("META-INF") >= 0) {
						continue;
					}
					
					// Only the first name containing Gallery is kept, while the .snipdef, .signed
					// and .sign checks below keep the last match.
					if (domainEntry == null && entry.getName().indexOf("Gallery") >= 0)
					{
						domainEntry = entry.getName();
					}
					if (entry.getName().endsWith(".snipdef")) 
					{
						snipDef = entry.getName();
					}
					else if (entry.getName().endsWith(".signed")) 
					{
						sigListEntry = entry.getName();
					}
					else if (entry.getName().endsWith(".sign")) 
					{
						sigEntry = entry.getName();
					}
				}
			}
			
			zipFile.close();
			zipFile = null;
		}
		catch (Exception e) {
            try {
    			System.out.println("unzipSnp phase 1 " + e);
    			if (zipFile != null)
    			{
    			    zipFile.close(); 
    			}
    			zipFile = null;
    			// A zip that can't be listed is deleted before the generic exception goes to
    			// downloadSneeze.
    			System.out.println("deleting " + file.toString() + " " + file.delete());
            } catch (Exception ee) { }
    		throw new Exception("Bad zip file " + file.toString());
		}
		
		byte buffer[] = new byte[512];   
		int phase = 0;
		FileOutputStream fos = null;
        
		// When a snipdef name exists, it replaces the Gallery entry as the source of the domain.
		if (snipDef != null) { domainEntry = snipDef; }
		if (domainEntry != null) {
			// Takes the second path component counted from Gallery.
			// "Gallery/site.example/pics/a.snipdef" becomes "site.example/pics/a.snipdef" after
			// the first slash, then "site.example". A name without Gallery, such as "a/b/c", gives
			// "b".
			String code3 = domainEntry;   
			if (code3.indexOf("Gallery") >= 0) { code3=code3.substring(code3.indexOf("Gallery")); }
			phase = code3.indexOf("/");
			if (phase == -1) { phase = code3.indexOf(File.separator); }
			if (phase >= 0) { code3 = code3.substring(phase+1); }
			phase = code3.indexOf("/");
			if (phase == -1) { phase = code3.indexOf(File.separator); }
			if (phase >= 0) { code3 = code3.substring(0,phase); }
			
			// One host name is swapped for another before the key is fetched.
			if (code3.equals("primary.example")) { code3 = "mirror.example"; }
			
			String remoteSite = "http://" + code3 + "/" + Paths.securityDir;

            File localPublicKeyFile = null;
            // The key is saved in the temp folder as <domain>.pubkey. If the download throws, or
            // no file exists afterwards, localPublicKeyFile stays null and the archive is handled
            // as having no key.
            String localPublicKey = Util.tempDir() + code3 + ".pubkey";
            try {
                String url = remoteSite + "/" + code3 + ".pubkey";
            
                Util.forceDownloadFromWebSite(url,localPublicKey);
                localPublicKeyFile = new File(localPublicKey);
                if (!localPublicKeyFile.exists()) {
					System.out.println("Can't get public key from web, continuing...");
					localPublicKeyFile = null;
				}
            }
			catch (Exception e) {
				System.out.println("Can't get public key from web, (" + e + ") continuing...");
			}
        
			PublicKey publicKey = null;
						
			if (localPublicKeyFile != null) {
				FileInputStream fis = null;
				ObjectInputStream ois = null;
				try {
					fis = new FileInputStream(localPublicKeyFile);
					ois = new ObjectInputStream(fis);
					// only a key's serial form is read
					ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.security.KeyRep*;java.lang.Enum;sun.security.**;!*"));
					publicKey = (PublicKey)ois.readObject();
					
					ois.close(); ois = null;
					fis.close();    fis = null;

				}
				catch (Exception e) {
					try {
						System.out.println("unzipSnp couldn't read file " + localPublicKeyFile.toString() + "\t" + e);
						if (ois != null)
						{
						    ois.close();    ois = null;
						}
						if (fis != null)
						{
						    fis.close();    fis = null;
    					}
					} catch (Exception ee) {
						System.out.println("unzipSnp couldn't read file (2) " + localPublicKeyFile.toString() + "\t" + e);
					}
					// the domain has a key that can't be read: nothing from it is trusted
					System.out.println("deleting " + file.toString() + " " + file.delete());
					throw new Exception("Bad key for file " + file.toString());
				}
				finally
				{
				   // The downloaded key file is removed whether reading it succeeded or failed.
				   localPublicKeyFile.delete();			
				}
			}
			
			// The two checks below require the key and the signature entries to come together. A
			// key without both entries, or either entry without a key, deletes the archive and
			// throws.
			if (publicKey != null)
			{
			if ((sigListEntry == null) || (sigEntry == null))
				{
				// we have a public key but no signature for the file
				System.out.println("unzipSnp no signature in file " + file.toString());
				System.out.println("deleting " + file.toString() + " " + file.delete());
				throw new Exception("No signature in file " + file.toString());
			}
			}
                
			if (publicKey == null)
			{
			if ((sigListEntry != null) || (sigEntry != null))
				{
				// we have a signature but no public key
				System.out.println("unzipSnp cannot find a key for " + file.toString());
				System.out.println("deleting " + file.toString() + " " + file.delete());
				throw new Exception("No key for file " + file.toString());
			}
			}

			// Given the checks above, this block runs exactly when a key was read.
			if ((sigListEntry != null) && (sigEntry != null))
				{
				// get signature list
				
				try {
					// The zip opened here stays open through the hashing below and is closed only
					// after the signature bytes are read.
					zipFile = new ZipFile(file);					
					ZipEntry sigListZE = zipFile.getEntry(sigListEntry);
					
					is = zipFile.getInputStream(sigListZE);
					bis = new BufferedInputStream(is);
					
					String dup = sigListZE.getName();
					phase = dup.lastIndexOf("/");
					if (phase == -1) { phase = dup.lastIndexOf(File.separator); }
				
					// The signature list is copied to a file in the working folder, named after
					// the last part of its entry name: "meta/files.signed" becomes "files.signed".
					String destFileName = dup.substring(phase+1);
					tempFile2 = new File(destFileName);				
					fos = new FileOutputStream(tempFile2);

					count = (int)sigListZE.getSize();
					while (count > 0) {
						phase = bis.read(buffer,0,512);						
						if (phase <= 0) {
							count=0;
							continue;
						} else {
							fos.write(buffer,0,phase); 
							count = count - phase; 
						}
					}
					
						
					fos.close();
					fos = null;

					bis.close(); 
					bis = null;
					
						
					is.close();
					is = null;
					
				
						}
				catch (Exception e) {			
					try {
						System.out.println("unzipSnp couldn't get signature list " + sigListEntry + "\t" + e);
						if (fos != null)
						{
						    fos.close();			fos = null;
						}	
						if (bis != null)
						{
						    bis.close();		    bis = null;
						}
						if (is != null)
						{
						    is.close();		   is = null;
                        }
                        if (zipFile != null)
                        {
						    zipFile.close(); zipFile = null;
						} 
						System.out.println("deleting " + file.toString() + " " + file.delete());
						if (tempFile2 != null)
						{
						System.out.println("deleting " + tempFile2.toString() + " " + tempFile2.delete());
						tempFile2 = null;
						}
					} catch (Exception ee) {
						System.out.println("unzipSnp couldn't get signature list (2) " + sigListEntry + "\t" + e);
					}
			throw new Exception("Bad zip file " + file.toString());
			}

		  // feed every entry named in the signature list into the signature
		  Signature signature = Signature.getInstance("SHA/DSA"); 
		  BufferedReader br = null;
		  String sigName;
		  // Every listed name is recorded, even one with no matching entry; such a name adds no
		  // bytes to the signature.
		  signedNames = new Hashtable();

					try
						{
						signature.initVerify(publicKey);							
						br = new BufferedReader(new FileReader(tempFile2));	                   

						// Entries are fed to the signature in the order the list gives them, so
						// verify succeeds only if that order matches the one used when signing.
						String currentLine = br.readLine();
						while (currentLine != null)
							{
							sigName = currentLine;											
							signedNames.put(sigName, sigName);
							ZipEntry ze = zipFile.getEntry(sigName);
							if (ze != null)
								{
								is = zipFile.getInputStream(ze);
								bis = new BufferedInputStream(is);
						
								count = (int)ze.getSize();
								while (count > 0) {

									phase = bis.read(buffer,0,512);
									if (phase <= 0) {
										count=0;
										continue;
									} 
									else {
										// add bits to signature
										signature.update(buffer, 0, phase);
										count = count - phase; 
									}
								}    
							
								bis.close(); 
								bis = null;
						
								is.close();
								is = null;
							}
							currentLine = br.readLine();
						}

						br.close();			br = null;						
						// The temporary copy of the list is removed once every line has been read.
						tempFile2.delete();
						tempFile2 = null;
				
					}
				catch (Exception worry) {
							try {
							System.out.println("unzipSnp could not verify signatures in " + tempFile2.toString() + "\t" + worry);
									   
							if (bis != null)
							{
							bis.close(); bis = null;	 
							}
							if (is != null)
							{
							is.close(); is = null;
							}
							if (br != null)
							{
							br.close(); br = null;
							}
							if (zipFile != null)
							{
							zipFile.close(); zipFile = null;
							} 
							System.out.println("deleting " + file.toString() + " " + file.delete());
							System.out.println("deleting " + tempFile2.toString() + " " + tempFile2.delete());
							

							}
						catch (Exception ee) {
							System.out.println("unzipSnp could not verify signatures (2) in " + tempFile2.toString() + "\t" + worry);
						}
					throw new Exception("Bad zip file " + file.toString());
					}
							
				// read the stored signature and verify it
				  
              boolean verified;
              try
                {
        					ZipEntry ze = zipFile.getEntry(sigEntry);
        					is = zipFile.getInputStream(ze);
        					bis = new BufferedInputStream(is);
        					count = (int)ze.getSize();
                             // Reads exactly the entry's size into sig, each read starting at
                             // offset sig.length-count. For 46 bytes delivered as 30 then 16, the
                             // second read starts at offset 30. A read that returns 0 or less
                             // before that throws.
                             byte sig[] = new byte[count];        
        					while (count > 0)
                            {
                            phase = bis.read(sig, sig.length-count,count);
                            if (phase > 0)
                            {
                                count = count - phase;
                            }
                            else
                            {
                                throw new Exception("unzipSnp signature read only " + (sig.length-count) + " of " + sig.length + " bytes");
                            }
        					}    
            						
					bis.close(); 
					bis = null;
					
					is.close();
					is = null;
                    // Ends the zip handle opened for the signature list.
                    zipFile.close();
                    zipFile = null;                    

                    // A signature that doesn't match returns false rather than throwing, and false
                    // deletes the archive below.
                    verified = signature.verify(sig);
                    
                    System.out.println("Signature for " + sigEntry + " verifies = " + verified);
                }
                catch (Exception worryEvenMore) {
					try {
                        System.out.println("unzipSnp couldn't read signature " + sigEntry + "\t" + worryEvenMore);
					
                        if (bis != null)
						{
						bis.close(); bis = null;	 
						}
						if (is != null)
					    {
						is.close(); is = null;
						}
						if (zipFile != null)
						{
						zipFile.close(); zipFile = null;
						} 
						System.out.println("deleting " + file.toString() + " " + file.delete());
					} catch (Exception ee) {
				        System.out.println("unzipSnp couldn't read signature (2) " + sigEntry + "\t" + worryEvenMore);
			        }
                    throw new Exception("Bad zip file " + file.toString());
				}
            
                if (!verified)
                {
                    System.out.println("unzipSnp can't verify snz" + file.toString());
                    System.out.println("deleting " + file.toString() + " " + file.delete());
                    throw new Exception("unzipSnp can't verify snz " + file.toString());
                }
			}
		}
			
		// Extraction starts here. It is reached with no domain entry, with no key and no signature
		// entries, or after a successful verify.
		try {

			zipFile = new ZipFile(file);		
	
			Enumeration entries = zipFile.entries();
			
			if (entries != null) {
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry)entries.nextElement();
					if (entry.getName().indexOf("META-INF") >= 0) {
						continue;
					}
					
					if (entry.isDirectory()) {
						continue;
					}
                    
                    // The signature and its list were consumed above and are never written out.
                    if (entry.getName().equals(sigEntry))
                    {
                        // already processed
                        continue;
                    }
                    
                    if (entry.getName().equals(sigListEntry))
                    {
                        // already processed
                        continue;
                    }

                    // When signedNames exists, only listed entries are written.
                    if (signedNames != null && signedNames.get(entry.getName()) == null)
                    {
                        // not covered by the signature
                        continue;
                    }
					
					// entryFile throws for a name that resolves outside its base, so such an entry
					// fails before any folder is made.
					File target = entryFile("", entry.getName());
					
					is = zipFile.getInputStream(entry);
					bis = new BufferedInputStream(is);
						
					phase = entry.getName().lastIndexOf(((char)47)) ;  // 47 is ascii '/'
					if (phase == -1) { phase = entry.getName().lastIndexOf(File.separatorChar); }
						
					// The folder part keeps its trailing slash: "Gallery/x/a.gif" gives
					// "Gallery/x/", which mkdirs creates relative to the working folder.
					String dup = entry.getName().substring(0,phase+1);
					String code3a = dup.replace('/',File.separatorChar);	
					tempFile2 = null;		
					// On a Windows VM the slashes are swapped for the platform separator before
					// the folders are made.
					if (Util.getVM() == Util.VM_MS_WIN) {
						tempFile2 = new File(code3a);						
					}
					else {
						tempFile2 = new File(dup);						
					}             
				     
					tempFile2.mkdirs();
						
					tempFile2 = null;
            
					fos = new FileOutputStream(target);
					
					count = (int)entry.getSize();
					while (count > 0) {

						phase = bis.read(buffer,0,512);
						if (phase <= 0) {
							count=0;
							continue;
						} else {
							fos.write(buffer,0,phase); 
							count = count - phase; 
						}
					}    
							
					fos.close();
					fos = null;

					bis.close(); 
					bis = null;
						
					is.close();
					is = null;
				}
			}
			
			zipFile.close();
			zipFile = null;
			// The archive is deleted only after every entry has been written.
			file.delete();
			
		}
		catch (Exception e) {
            try {
    			System.out.println("unzipSnp phase 4 " + file + "\t" + e);
    			if (fos != null)
    			{
    			    fos.close(); fos = null;
    			} 
			
    			if (bis != null)
    			{
    			    bis.close(); bis = null; 
    			}
    
    			if (is != null)
    			{
    			    is.close(); is = null; 
    			}
               
    			if (zipFile != null)
    			{
    			    zipFile.close(); zipFile = null; 
                }
    			fos = null; 
    			bis = null; 
    			is = null; 
    			zipFile = null;
			
    			System.out.println("deleting " + file.toString() + " " + file.delete());
    			
    			// This throw lands in the catch just below, so both log lines print and an
    			// exception with the same message leaves the method.
    			throw new Exception("Bad zip file " + file.toString());
            } catch (Exception ee) {
       			System.out.println(ee);
    			System.out.println("unzipSnp phase 5 " + file + "\t" + e);
    			throw new Exception("Bad zip file " + file.toString());
            }
		}
		
		// notify the caller with the snipdef entry name
		if (snipDef != null) {
			// The callback gets the snipdef entry name only after extraction finished. initialSnz
			// and main pass no callback.
			if (callBack != null) { callBack.call(snipDef); }
		}
	}
	

	/**
	 * Scans the gallery stage folder like newSneezeFromPage, but with no callback.
	 */
	public synchronized static boolean initialSnz(String aFile) {
		
		return downloadSneeze(null,galleryStageName);
	
	}
	
	/**
	 * Scans the gallery stage folder and passes callBack through, so it receives each extracted
	 * archive's snipdef name.
	 */
	public synchronized static boolean newSneezeFromPage(CallBack callBack) {
	
		return downloadSneeze(callBack,galleryStageName);
	
	}
	
}
