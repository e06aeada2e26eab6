package com.evrarex.fpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrarex.fpe.event.EvtButtonReturnKey;
import com.evrarex.fpe.event.EvtErrorResponse;
import com.evrarex.fpe.event.EvtFileList;
import com.evrarex.fpe.event.EvtFileRequest;
import com.evrarex.fpe.event.EvtFormInformation;
import com.evrarex.fpe.event.EvtKeyDown;
import com.evrarex.fpe.event.EvtMacData;
import com.evrarex.fpe.event.EvtPinBlock;
import com.evrarex.fpe.event.EvtSigCapData;
import com.evrarex.fpe.event.EvtTenderType;
import com.evrarex.fpe.event.EvtTerminalStatus;
import com.evrarex.fpe.event.EvtTrackData;
import com.evrarex.fpe.event.EvtVersionInformation;

import java.util.EventObject;

import org.junit.Test;

/** How the dispatcher reads each message the terminal sends. */
public class IODriverEventDispatcherTest {
	final IODriverEventDispatcher dispatcher;

	public IODriverEventDispatcherTest() throws Exception {
		dispatcher = new IODriverEventDispatcher(null);
	}

	<T extends EventObject> T receive(Class<T> type, String msg) throws Exception {
		EventWaiter waiter = new EventWaiter(type);
		dispatcher.addEventWaiter(waiter);
		dispatcher.messageReceived(msg.getBytes("ISO-8859-1"));
		dispatcher.removeEventWaiter(waiter);
		return type.cast(waiter.getEvent());
	}

	@Test
	public void replies() throws Exception {
		// an error reply fails every pending synchronous wait
		EventWaiter waiter = new EventWaiter(EvtMacData.class);
		dispatcher.addEventWaiter(waiter);
		dispatcher.messageReceived("XO".getBytes());
		assertEquals('O', waiter.errorResponse.getErrorResponseCode());
		assertEquals(false, waiter.isWaiting());
		VersionInformation version = receive(EvtVersionInformation.class, "FABCD12\u001cOS\u001cPL\u001cSN\u001c").getVersionInformation();
		assertEquals("ABCD", version.getFpeVer());
		assertEquals("OS ABCD12", version.getOSBOOTVersion());
		assertEquals("PL", version.getPackingListVer());
		assertEquals("SN", version.getSerialNumber());
		assertEquals("1", receive(EvtTerminalStatus.class, "S1").getTerminalStatus().getValue());
		assertEquals("A1B2", receive(EvtMacData.class, "CA1B2").getMacValue());
		assertEquals("FORM1", receive(EvtFileRequest.class, "RFORM1").getFileName());
	}

	@Test
	public void listsKeepAShorterLastEntry() throws Exception {
		EvtFileList files = receive(EvtFileList.class, "D1000/LONGNAME.FRM 1200/B 2");
		assertEquals(1000, files.getRemainingMemorySize());
		assertEquals(2, files.getFileList().length);
		assertEquals("B 2", files.getFileList()[1].toString());
		FormInfo[] forms = receive(EvtFormInformation.class, "QLONGFORMNAME 0003121625103000/F 0001010126120000").getFormList();
		assertEquals(2, forms.length);
		assertEquals("F", forms[1].getName());
		assertEquals(3, forms[0].getVersion());
		// the stamp has a 24-hour clock
		assertEquals(12, forms[1].getCreationDate().getHours());
	}

	@Test(timeout = 10000)
	public void formFieldsAndPosEvents() throws Exception {
		EvtTrackData tracks = receive(EvtTrackData.class, "V\u001cT1AB\u001cT2CD\u001cT3");
		assertEquals("AB", new String(tracks.getTrack1Data()));
		assertEquals("CD", new String(tracks.getTrack2Data()));
		assertEquals(0, tracks.getTrack3Data().length);
		assertEquals("", new String(receive(EvtTrackData.class, "V\u001cT2CD").getTrack1Data()));
		// a field that is no track is passed over
		assertEquals("A", receive(EvtTenderType.class, "V\u001cT5X\u001cT\u001cTTAP").getTenderType().getValue());
		EvtPinBlock pin = receive(EvtPinBlock.class, "J\u001cPD0123456789ABCDEF\u001cKS99");
		assertEquals("0123456789ABCDEF", pin.getPinBlock());
		assertEquals("99", pin.getKsn());
		assertEquals("A", receive(EvtTenderType.class, "V\u001cTTAP").getTenderType().getValue());
		byte[] sig = receive(EvtSigCapData.class, "V\u001cSD003\u001c\u0003\u001c\u001cBF1").getSignatureData();
		assertEquals("\u001c\u0003\u001c", new String(sig, "ISO-8859-1"));
		assertNull(receive(EvtSigCapData.class, "V\u001cSD000"));
		assertEquals('7', receive(EvtKeyDown.class, "`\u001cKD7").getKey());
		assertEquals((byte) 'X', receive(EvtButtonReturnKey.class, "`\u001cKBX").getButtonReturnCode());
		assertEquals("9", new String(receive(EvtTrackData.class, "`\u001cT29").getTrack2Data()));
		// an unknown POS event token is reported as an error
		assertEquals(48, receive(EvtErrorResponse.class, "`\u001cZ").getErrorResponseCode());
	}
}
