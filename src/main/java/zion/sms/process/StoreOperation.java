package zion.sms.process;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * This class is responsible for storing $location to the recordstore
 * 
 */
public class StoreOperation {

	RecordStore recordStore;

	public StoreOperation() {
	}

	/***
	 * This stores inbox messages location to record store
	 * @param location of the inbox
	 */
	public void storeInboxLocation(String location) {		
		storeRecord(location,"Inbox" );
	}
	/***
	 * This stores the location to record store
	 * @param location
	 */
	public void storeLocation(String location) {
		storeRecord(location,"location" );
	}
	
	/***
	 * This stores out box process status to recordstore
	 * @param status
	 */
	public void storeOutBoxStatus(String status) {		
		storeRecord(status,"OutBoxStatus" );
	}
	
	/***
	 * This stores the status of listener
	 * @param status
	 */
	public void storeListenerStatus(String status) {		
		storeRecord(status,"Listener" );
	}
	
	/***
	 * This stores the out box location
	 * @param location
	 */
	public void storeOutBoxLocation(String location) {
		storeRecord(location,"OutBox" );
	}
	/***
	 * This stores the QuickSearch location to the record store
	 * @param location
	 */
	public void storeQuickSearchLocation(String location) {
		storeRecord(location,"QuickSearch" );
	}
	public void storePortNumber(String port) {
		storeRecord(port,"Port" );
	}
	public void storeTemplateLocation(String location){
		storeRecord(location,"Template" );
	}
	public String getInboxLocation() {
		return getRecord("Inbox");		
	}
	
	public String getLocation() {
		return getRecord("location");
	}
	
	public  String getOutBoxStatus() {
		return getRecord( "OutBoxStatus");
	}
	public String getOutBoxLocation(){
		return getRecord("OutBox");
	}
	public String getTemplateLocation(){
		return getRecord("Template");
	}
	public String getPortNumber(){
		return getRecord("Port");
	}
	public String getQuickSearchLocation(){
		return getRecord("QuickSearch");
	}
	public String getListenerStatus(){
		return getRecord("Listener");
	}
	
	/***
	 * This is second level method call of storing a location to the record store of mobile
	 * @param data
	 * @param store
	 */
	public void storeRecord(String data,String store){
		// Each call appends a new record and never replaces an earlier one, so a store grows by
		// one record per save. Opening with true creates the store on first use.
		try {
			recordStore = RecordStore.openRecordStore(store, true);
			// Default platform encoding, matching the decoding in getRecord.
			byte[] byteOutputData = data.getBytes();
			/**
			 * This is used to store the record to record store
			 */
			recordStore.addRecord(byteOutputData, 0, byteOutputData.length);
			recordStore.closeRecordStore();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}
	
	/***
	 * Method return the stored record from the record store
	 * @param store
	 * @return Stored record
	 */
	public String getRecord(String store) {
		// Returned only when opening or reading the store throws.
		String data = "empty";
		try {
			recordStore = RecordStore.openRecordStore(store, true);
			try {
				byte[] byteInputData = new byte[1];
				int x = 1, length = 0;
				/**
				 * This is used to retrieve the data from recordstore. The given
				 * array will be filled on return from this method.
				 */
				if (recordStore != null) {
					// Assumes record IDs run from 1 to getNumRecords() with no gaps. Each pass
					// overwrites the buffer, so the last record, the most recent save, wins.
					while (x <= recordStore.getNumRecords()) {
						// The buffer only grows. length, not the array size, marks how many bytes
						// belong to the current record.
						if (recordStore.getRecordSize(x) > byteInputData.length) {
							byteInputData = new byte[recordStore.getRecordSize(x)];
						}
						length = recordStore.getRecord(x, byteInputData, 0);
						x++;
					}
					// With no records the loop never runs and length stays 0, giving a zero-length
					// string rather than "empty".
					data = new String(byteInputData, 0, length);
					recordStore.closeRecordStore();
				}
			}

			catch (RecordStoreNotOpenException ex) {
				ex.printStackTrace();
			} catch (InvalidRecordIDException ex) {
				ex.printStackTrace();
			} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}

		return data;
	}
}
