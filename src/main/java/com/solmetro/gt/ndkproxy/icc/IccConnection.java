/*
 * Wraps one native connection handle, opened either as a client on a given port or as a server
 * that reports its own port, and passes its lifecycle and data events on to the owning IccManager.
 * Outgoing commands go through send. When nothing is being sent or received it calls the native
 * send at once; otherwise it parks the command in a blocking queue. The queue is drained one
 * request at a time on the main thread, started from the finished-sending and finished-receiving
 * callbacks. Attachment bytes are pulled from the manager in blocks of up to writeBufferSize by a
 * background thread, while received blocks collect file names until the finished-receiving
 * callback publishes them. Connection flags are guarded by the instance monitor, and receive-side
 * attachment bookkeeping by a separate lock object.
 */
package com.solmetro.gt.ndkproxy.icc;

import android.os.Handler;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.icc.GTInteger;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.util.ByteArrayBuffer;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class IccConnection
{
    /**
     * Minimum gap in milliseconds between two accepted attempts in checkAndSetConnectionTimestamp.
     */
    private static final long DEBOUNCE_TIMEOUT = 5000;
    /**
     * Poll interval in milliseconds that the attachment sender thread sleeps while a receive is in
     * progress.
     */
    private static final long SEND_WAIT = 100;

    private static final String TAG = "IccConnection::";
    /**
     * The empty value means the header of the current incoming attachment stream has not been
     * classified yet; onReceiveAttachmentDataCallback parses it once and resets to this value
     * after the last block of each file.
     */
    private static final String kMsgTypeEmpty = "";
    private static final String kMsgTypeRequest = "request";
    private static final String kMsgTypeResponse = "response";
    
    /**
     * Both sizes are handed to the native create calls. The write size also sizes writeBuffer and
     * is the first fill count given to the manager by the sender thread.
     */
    private static final int readBufferSize = 32768;
    private static final int writeBufferSize = 8192;

    private final IccManager iccManager;
    /**
     * Native handle, set under the monitor by connect or createServer and set to zero by the close
     * thread before it releases the old value.
     */
    private long handle;
    private String peerPkg;
    private String serviceBundleId;
    private boolean isClient;
    private boolean closed;
    /**
     * File names completed in the last received message, built by onFinishedReceivingDataCallback
     * and reset to null as soon as a new attachment block arrives.
     */
    private String[] attachments;
    /**
     * Attachments of the request most recently passed to the native send, reported back to the
     * manager in onMessageSent.
     */
    private String[] sentattachments;
    private int ourPort;
    public byte[] serverCert;
    public byte[] clientCert;
    /**
     * Allocated on the first send and reused by every FileDataSenderThread for each block it
     * fetches.
     */
    private byte[] writeBuffer;
    /**
     * Requests that arrived while a send was in flight or a receive was active, kept in arrival
     * order.
     */
    private LinkedBlockingQueue<QueuedRequest> m_requestQueue = new LinkedBlockingQueue<QueuedRequest>();
    /**
     * Set while a send is in flight and cleared when a send finishes with the queue empty or
     * hands the queue to the receive side, so new sends keep queuing behind older ones and go
     * out in order.
     */
    private boolean m_fileSending = false;

    private boolean socketConnected = false;
    private String peerAct;
    private boolean enterpriseMatch;

    private boolean sending = false;
    /**
     * Set on every received attachment block and cleared in onFinishedReceivingDataCallback; while
     * true, send queues instead of sending and the sender thread pauses.
     */
    private boolean receiving = false;

    /**
     * Certificate material from onReadyToConnectCallback, kept only until onConnectedCallback
     * clears it.
     */
    private byte data1[];
    private byte data2[];
    /**
     * Shared buffer handed to the manager for each received block; only the first byteRead bytes
     * of a call are meaningful.
     */
    private final byte[] readBuffer = new byte[readBufferSize];
    private String currentFilename;
    private boolean lastBlock;
    private int readBufferDataSize;
    private String messageType = kMsgTypeEmpty;
    /**
     * True when the outgoing command contains a "service-id" key; selects the listener in
     * onMessageSent and in each attachment fetch.
     */
    private boolean sendingRouteToClient = false;
    /**
     * Value of "id" from the header of the incoming stream, or null when the header has none.
     */
    private String receivingRequestID = null;
    
    /**
     * Names of fully received files, appended on each last block and drained under
     * m_receiveCallbackSyncObject.
     */
    private Vector<String> attachmentsList = new Vector<String>();
    /**
     * Passed with every attachment block fetch and with the sent notification so the manager can
     * match them to a request.
     */
    public String lastSentRequestID;
    private long m_lastAttemptTime = 0;

    /**
     * The two locks keep send-completion handling and receive-side attachment bookkeeping apart
     * from the instance monitor that guards the connection flags.
     */
    private final Object m_sendCallbackSyncObject = new Object();
    private final Object m_receiveCallbackSyncObject = new Object();

    private native long _createClient(int port, String serviceId,int readBufferSize,int writeBufferSize);
    private native long _createServer(String appId,int readBufferSize,int writeBufferSize);
    private native boolean _handleValid(long handle);
    private native void _close(long handle);
    private native boolean _send(long handle, String data, String[] attachments);
    private native boolean _sendDataForFile(long handle,String fileName,byte[] data,int dataSize,int fileSize);
    private native int _getPort(long handle);
    
    /**
     * Opens nothing; connect must follow for a client and createServer for a server, as chosen by
     * isClient.
     */
    IccConnection(String serviceBundleId, IccManager iccManager, boolean isClient)
    {
        GTLog.DBGPRINTF(16, TAG, "IccConnection ( "+serviceBundleId+" ) IN\n");
        
        this.serviceBundleId = serviceBundleId;
        this.iccManager = iccManager;
        this.isClient = isClient;
    }

    // Sends the next queued request on the main thread
    private void handleMessageLevelQueue()
    {
        // A Handler on the main looper runs the queued send on the main thread, in the order the
        // runnables were posted.
        Handler handler = new Handler(GTBaseContext.getInstance().getApplicationContext().getMainLooper());
        handler.post(
            new Runnable() {
                public void run() {
                    GTLog.DBGPRINTF(16, TAG, "+ handleMessageLevelQueue: process queue\n");
                    QueuedRequest request = null;
                    try
                    {
                        // Callers post only after seeing a non-empty queue, so take normally
                        // returns at once; if it is interrupted the runnable returns without
                        // sending.
                        request = m_requestQueue.take();
                    }
                    catch(Exception e)
                    {
                        GTLog.DBGPRINTF(12, TAG, "Exception on take: "+e.getMessage()+"\n");
                        return;
                    }
                    GTLog.DBGPRINTF(16, TAG, "+ handleMessageLevelQueue: send\n");
                    // The route flag and sentattachments are set before the native send so that
                    // the finished-sending callback and the sender thread read this request's
                    // values.
                    sendingRouteToClient = request.routeToClient;
                    sentattachments = request.attachments;
                    _send(handle, request.message,request.attachments);
                }
            });
    }
    
    /**
     * Snapshot of a deferred command. The attachment array is copied, so later changes to the
     * caller's array do not reach the queue; a null array stays null. routeToClient is filled in
     * by send after construction.
     */
    private final class QueuedRequest {
        public String message;
        public String[] attachments;
        public boolean routeToClient;
        public QueuedRequest(String message, String[] attachments)
        {
            this.message = message;
            if(attachments!=null)
            {
                this.attachments = new String[ attachments.length ];
                System.arraycopy(attachments, 0, this.attachments, 0, attachments.length);
            }
        }
    }
    
    /**
     * Marks the connection closed and clears its flags under the monitor, then releases the native
     * handle on a new thread so the caller does not wait on _close. A second call finds isClosed
     * true and does nothing.
     */
    public void close()
    {
        GTLog.DBGPRINTF(16, TAG, "+ IccConnection close\n");
        if (!isClosed()) {
            synchronized(this) {
                socketConnected = false;
                sending = false;
                receiving = false;
                closed = true;
            }

            Thread thread = new Thread() {
                public void run() {
                    // The handle is copied before it is zeroed, so _close receives the real value
                    // while later readers see 0.
                    long oldHandle = handle;
                    synchronized(this) {
                        handle = 0;
                    }
                    _close(oldHandle);
                }
            };
            
            thread.start();
        }

        GTLog.DBGPRINTF(16, TAG, "- IccConnection close\n");
    }

    /**
     * Works only for a client and a positive port. For example, port 0 returns false at once, and
     * a handle rejected by _handleValid leaves the current handle unchanged.
     */
    boolean connect(int portNumber)
    {
        GTLog.DBGPRINTF(16, TAG, "+ IccConnection.connect port="+portNumber+"\n");

        if (!isClient) {
            GTLog.DBGPRINTF(12, TAG, "- IccConnection.connect - client can't be created as server\n");		
            return false;
        }

        if (portNumber <= 0) {
            GTLog.DBGPRINTF(12, TAG, "- IccConnection.connect - can't connect as port not set\n");		
            return false;
        }

        long newHandle = _createClient(portNumber, serviceBundleId,readBufferSize,writeBufferSize);

        if (!_handleValid(newHandle)) {
            GTLog.DBGPRINTF(12, TAG, "- IccConnection.connect FAILED error="+newHandle+"\n");	
            return false;
        }

        synchronized(this) {
            this.handle = newHandle;
        }

        GTLog.DBGPRINTF(16, TAG, "- IccConnection.connect ok\n");		
        return true;
    }

    /**
     * peerPkg, normally set through setReplyData, is passed as the application id of the new
     * server.
     */
    boolean createServer()
    {
        GTLog.DBGPRINTF(16, TAG, "+ IccConnection.createServer\n");

        if (isClient) {
            GTLog.DBGPRINTF(12, TAG, "- IccConnection.createServer - client can't be created as server\n");		
            return false;
        }

        long newHandle = _createServer(peerPkg,readBufferSize,writeBufferSize);

        if (!_handleValid(newHandle)) {
            GTLog.DBGPRINTF(12, TAG, "- IccConnection.createServer - SERVER CREATION FAILED error="+newHandle+"\n\n\n");		
            return false;
        }

        synchronized(this) {
            this.handle = newHandle;
    
            // ourPort is updated only for a positive port; otherwise false is returned and ourPort
            // keeps its previous value.
            int port = _getPort(newHandle);
    
            if (port <= 0) {
                GTLog.DBGPRINTF(12, TAG, "- IccConnection.createServer Invalid port: "+ourPort+"\n");		
                return false;
            }

            ourPort = port;
        }

        GTLog.DBGPRINTF(16, TAG, "- IccConnection.createServer port="+ourPort+"\n");	
        return true;
    }

    /**
     * Marks the socket disconnected, tells the manager through its static onClosing, then runs the
     * normal close.
     */
    private void onClosingCallback()
    {
        GTLog.DBGPRINTF(16, TAG, "+ IccConnection("+type()+").onClosingCallback\n");
        synchronized(this) {
            this.socketConnected = false;
        }
        // inform manager that it should/can clean up, etc...
        IccManager.onClosing(this);
        close();

        GTLog.DBGPRINTF(16, TAG, "- IccConnection("+type()+").onClosingCallback\n");
    }

    /**
     * Drops the certificate data, marks the socket connected and lets the manager accept or refuse
     * by role; on refusal the connected flag is reset to false and false is returned.
     */
    private boolean onConnectedCallback(byte data[])
    {
        GTLog.DBGPRINTF(16, TAG, "IccConnection("+type()+").onConnectedCallback\n");

        synchronized (this) {
            this.data1 = null;
            this.data2 = null;
            this.socketConnected = true;
        }

        boolean canProceed = false;

        if (isClient)
            canProceed = iccManager.onClientConnected(this,data);
        else
            canProceed = iccManager.onServerConnected(this,data);

        if (!canProceed) {
            synchronized (this) {
                this.socketConnected = canProceed;
            }
        }

        return canProceed;
    }

    // Closes the connection and reports the error unless already closed
    private void onErrorCallback(int errorCode,String errorMsgS)
    {
        GTLog.DBGPRINTF(12, TAG, "IccConnection("+type()+").onErrorCallback code="+errorCode+" message="+errorMsgS+"\n");
        
        // close sets closed first, so any later error for this connection returns here and the
        // manager hears of only the first one.
        if(isClosed())
            return;

        close();
        iccManager.onConnectionError(this, isClient, errorMsgS);
    }

    /**
     * Turns the collected file names into the attachments array, clears the list and ends the
     * receiving state before notifying the manager, so the manager can read them through
     * getAttachments. For example, two completed files give an array of length 2.
     */
    private void onFinishedReceivingDataCallback(String requestId)
    {
        GTLog.DBGPRINTF(16, TAG, "+ IccConnection("+type()+").onFinishedReceivingDataCallback numAttachments="+attachmentsList.size()+"\n");

        int numAtt = 0;

        synchronized(m_receiveCallbackSyncObject)
        {
            numAtt = attachmentsList.size();
            attachments = new String[numAtt];

            for(int i =0;i<numAtt;i++)
                attachments[i] = attachmentsList.elementAt(i);	
            attachmentsList.clear();

            receiving = false;
        }

        iccManager.onReceiveMessage(this, requestId);

        // A send in flight means onFinishedSendingDataCallback will pick up the queue, so nothing
        // is started here.
        if(!m_fileSending)
        {
            if (m_requestQueue.isEmpty() == false)
            {
                GTLog.DBGPRINTF(16, TAG, "+ onFinishedReceivingDataCallback: process queue\n");
                // Set before posting so that a concurrent send() queues behind the request instead
                // of sending directly.
                m_fileSending = true;
                handleMessageLevelQueue();
            }
        }
        else
        {
            GTLog.DBGPRINTF(16, TAG, "+ onFinishedReceivingDataCallback: sending so defer send\n");
        }

        GTLog.DBGPRINTF(16, TAG, "- IccConnection("+type()+").onFinishedReceivingDataCallback\n");		
    }

    /**
     * Ends the send state, reports the sent message with its attachments and request id, then
     * either posts the next queued request or releases m_fileSending.
     */
    private void onFinishedSendingDataCallback()
    {
        GTLog.DBGPRINTF(16, TAG, "IccConnection("+type()+").onFinishedSendingDataCallback\n");		

        synchronized(m_sendCallbackSyncObject)
        {

            sending = false;
    
            if(sendingRouteToClient)
            {
                GTLog.DBGPRINTF(16, TAG, "+ onFinishedSendingDataCallback: routing to service client listener\n");
            }
            else
            {
                GTLog.DBGPRINTF(16, TAG, "+ onFinishedSendingDataCallback: routing to service listener\n");
            }
        	
            // The manager is notified before the next queued request is posted, so sent
            // notifications follow send order.
            iccManager.onMessageSent(sendingRouteToClient, getPeerId(),sentattachments,lastSentRequestID);

            GTLog.DBGPRINTF(16, TAG, "+ onFinishedSendingDataCallback: process queue on main thread\n");

            // While the queue is non-empty and nothing is being received, m_fileSending stays
            // true. An incoming message defers
            // the next send to onFinishedReceivingDataCallback.
            if(m_requestQueue.isEmpty() == false)
            {
                if(!isReceiving())//If we are receiving, let's wait our turn
                {
                    handleMessageLevelQueue();
                }
                else
                {
                    GTLog.DBGPRINTF(12, TAG, "+ onFinishedSendingDataCallback: receiving so defer send\n");
                    // Clearing the flag hands the queue to onFinishedReceivingDataCallback, which
                    // restarts it when the receive ends.
                    m_fileSending = false;
                }
            }
            else
            {
                GTLog.DBGPRINTF(16, TAG, "+ onFinishedSendingDataCallback: request queue empty setting false\n");
                GTLog.DBGPRINTF(16, TAG, "+ onFinishedSendingDataCallback: isreceiving: "+isReceiving()+"\n");
                m_fileSending = false;	
            }
        }
    }

    // Fetches certificate data from the manager; data1 and data2 are kept on success
    private boolean onReadyToConnectCallback() {
        GTLog.DBGPRINTF(16, TAG, "IccConnection("+type()+").onReadyToConnectCallback\n");

        boolean isSuccess = false;
        
        ByteArrayBuffer arrayBuff1 = new ByteArrayBuffer( 1024 );
        ByteArrayBuffer arrayBuff2 = new ByteArrayBuffer( 1024 );
            
        // On failure data1 and data2 are left as they were, and false is returned.
        isSuccess = iccManager.getCertKeyAndEun(this,arrayBuff1,arrayBuff2,null,isClient);
        
        if( isSuccess )
            synchronized (this) {
                this.data1 = arrayBuff1.toByteArray();
                this.data2 = arrayBuff2.toByteArray();
            }

        return isSuccess;
    }

    // Sends the attachment data from a background thread
    private boolean onReadyToSendAttachmentDataCallback(String filename)
    {
        // Returns true at once; the transfer result comes later, through onConnectionError and
        // close when a block fails.
        GTLog.DBGPRINTF(16, TAG, "IccConnection("+type()+").onReadyToSendAttachmentDataCallback filename=<ELIDED>\n");

        FileDataSenderThread dataSender = new FileDataSenderThread(this.iccManager,filename,this);
        dataSender.start();

        return true;
    }
    
    /**
     * Pulls one file from the manager block by block into writeBuffer and pushes each block to the
     * native side until the reported file size has been sent, an error occurs or the connection
     * closes.
     */
    private final class FileDataSenderThread extends Thread
    {
        private String fileName;
        private IccConnection connection;
        private IccManager manager;

        public FileDataSenderThread(IccManager imanager,String ifileName,IccConnection iconnection)
        {
            manager = imanager;
            fileName = ifileName;
            connection = iconnection;
        }

        public void run() 
        {
            // fillCount starts at writeBufferSize; after each call its value is taken as the
            // number of bytes placed in writeBuffer, and fileSizeGT as the total file size.
            GTInteger fillCount = new GTInteger(writeBufferSize);
            GTInteger fileSizeGT = new GTInteger(0);
  
            int fileSize = 0;
            boolean fetchMore = false;
            boolean ok = false;
            int byteWrittenSum = 0;
            int fileSizeTest;
            int byteWritten;
            boolean firstBlock = true;

            GTLog.DBGPRINTF(16, TAG, "+ FileDataSenderThread: entering loop for <ELIDED>\n");
                
            do {
                GTLog.DBGPRINTF(16, TAG, "+ FileDataSenderThread: fetching data\n");

                if(sendingRouteToClient)
                {
                    GTLog.DBGPRINTF(16, TAG, "+ FileDataSenderThread: routing to service client listener\n");
                }
                else
                {
                    GTLog.DBGPRINTF(16, TAG, "+ FileDataSenderThread: routing to service listener\n");
                }
                ok = manager.onReadyToSendAttachmentData(writeBuffer,fillCount,fileName,fileSizeGT, sendingRouteToClient,firstBlock,lastSentRequestID);

                byteWritten = fillCount.getValue();
                GTLog.DBGPRINTF(16, TAG, "+ FileDataSenderThread: data size: "+byteWritten+" bytes \n");
                fileSizeTest = fileSizeGT.getValue();
                // The first non-zero size reported becomes the reference; a later different size,
                // a negative size or a block larger than the file marks the transfer as failed.
                if( fileSize==0 )
                    fileSize = fileSizeTest;

                if( fileSize!=fileSizeTest )
                {
                    GTLog.DBGPRINTF(12, TAG, "+ FileDataSenderThread: file size has changed! was: "+fileSize+"now:"+fileSizeTest+"\n");
                    ok = false;
                }
                else if( fileSizeTest < 0 )
                {
                    GTLog.DBGPRINTF(12, TAG, "+ FileDataSenderThread: error file size can not be negative\n");
                    ok = false;
                }
                else if (byteWritten > fileSizeTest)
                {
                    GTLog.DBGPRINTF(12, TAG, "+ FileDataSenderThread: file size inconsistency error 0. byteWritten="+byteWritten+" fileSize="+fileSizeTest+"\n");
                    ok = false;
                }

                if(ok)
                {
                    GTLog.DBGPRINTF(16, TAG, "+ FileDataSenderThread: sending data for <ELIDED>\n");

                    if(!isClosed())
                    {
                        // Waits without a time limit, checking every SEND_WAIT ms, so outgoing
                        // blocks never go out while a receive is active.
                        while(isReceiving()){
                            GTLog.DBGPRINTF(16, TAG, "+ FileDataSenderThread: receiving so wait "+SEND_WAIT+"ms\n");
                            try { Thread.sleep(SEND_WAIT); } catch(Exception e) { }
                        }
                        
                        ok = _sendDataForFile(handle, fileName,writeBuffer,byteWritten,fileSizeTest);
                        // The sum grows even if the send fails, but a failed send sets ok to
                        // false, which ends the loop anyway.
                        byteWrittenSum+=byteWritten;
                    }
                    else
                    {
                        GTLog.DBGPRINTF(16, TAG, "- FileDataSenderThread: connection closed\n");
                        ok = false;
                    }
                }
                else
                {
                    GTLog.DBGPRINTF(12, TAG, "- FileDataSenderThread: FAILED TO SEND \n");
                }
                
                // Example: a 20000 byte file arrives as blocks of 8192, 8192 and 3616 bytes; after
                // the third block the sum equals 20000 and the loop stops.
                fetchMore = ((byteWrittenSum < fileSizeTest) && ok);
                firstBlock = false;

            } while(fetchMore && !isClosed());

            // The manager is told of the error only while the connection is still open, so a
            // transfer cut off by close is not reported twice.
            if(!ok)
            {
                GTLog.DBGPRINTF(12, TAG, "+ FileDataSenderThread: error sending data\n");
                if(!isClosed())
                {
                    iccManager.onConnectionError(connection, connection.isClient, "error sending data");
                }                
                close();
            }
            
            GTLog.DBGPRINTF(16, TAG, "- FileDataSenderThread: finished\n");
        }
    }

    /**
     * Classifies the stream from its header on the first block, records completed files under the
     * receive lock, then hands the block to the manager. The boolean returned is the manager's
     * result, or false if the header cannot be parsed.
     */
    private boolean onReceiveAttachmentDataCallback(int byteRead,String readFileName,boolean llastBlock,String headerData)
    {
        GTLog.DBGPRINTF(16, TAG, "+ IccConnection("+type()+").onReceiveAttachmentData\n");
        GTLog.DBGPRINTF(16, TAG, "+ IccConnection("+type()+").onReceiveAttachmentData send state "+m_fileSending+"\n");
        GTLog.DBGPRINTF(16, TAG, "+ IccConnection("+type()+").onReceiveAttachmentData receive state is "+receiving+"\n");

        // Example: a header carrying "service-id" makes the stream a request, so isResponse is
        // false; a header without it is treated as a response.
        if (messageType.length() == 0) {
        	receivingRequestID = null;
        	try
            {
				JSONObject jsonObject = new JSONObject(headerData);

				if (jsonObject.has("id"))
					receivingRequestID = jsonObject.optString("id");

				if (jsonObject.has("service-id"))
					messageType = kMsgTypeRequest;
				else
					messageType = kMsgTypeResponse;
			}
            catch (JSONException e)
            {
            	GTLog.DBGPRINTF(12, TAG, "Can't determine message type\n");
            	// Returns before receiving is set; messageType stays empty, so the next block
            	// parses its header again.
            	return false;
			}
        }

        boolean isResponse = !messageType.equals(kMsgTypeRequest);
        
        synchronized(m_receiveCallbackSyncObject)
            {

            // Stale attachments published by the previous message are dropped as soon as new data
            // arrives.
            if(attachments!=null)
                attachments=null;

            // Only the last block records the file name, so partly received files never appear in
            // the attachments list.
            if( llastBlock )
            {
                attachmentsList.add(readFileName);
                messageType = kMsgTypeEmpty;
            }

            receiving = true;
            
            currentFilename=readFileName;
            readBufferDataSize=byteRead;
            lastBlock=llastBlock;
        }		

        // Called outside the lock; the manager reads byteRead bytes from the shared readBuffer.
        boolean result = iccManager.onReceiveAttachmentData(readBuffer,readFileName,llastBlock,byteRead, isResponse, receivingRequestID);

        GTLog.DBGPRINTF(16, TAG, "-  IccConnection("+type()+").onReceiveAttachmentData "+result+"\n");    

        return result;
    }
    
    // Passes the receiving file event on to the manager
    private void onWillStartReceivingAttachmentDataCallback(String fileName,long fileSize,String headerData)
    {
        GTLog.DBGPRINTF(16, TAG, "+  IccConnection("+type()+").onWillReceiveAttachmentDataCallback\n");

        String requestID = null;

        boolean isResponse = false;

        try
        {
            JSONObject jsonObject = new JSONObject(headerData);

            if (jsonObject.has("id"))
                requestID = jsonObject.optString("id");

            // The same rule as the block callback: no "service-id" key means a response.
            isResponse = !jsonObject.has("service-id");
        }
        catch (JSONException e)
        {
            GTLog.DBGPRINTF(12, TAG, "Can't determine message type\n");
            // A header that cannot be parsed means the manager gets no notice of this file.
            return;
        }

        synchronized(m_receiveCallbackSyncObject)
            {
            iccManager.onReceivingAttachmentFile(this,fileName,fileSize, isResponse, requestID);
        }

        GTLog.DBGPRINTF(16, TAG, "-  IccConnection("+type()+").onWillReceiveAttachmentDataCallback\n");
    }

    /**
     * Parses the header like the single-file callback and tells the manager how many attachments
     * to expect for the request.
     */
    private void onWillStartReceivingAttachmentsCallback(int expectedAttachments, String headerData)
    {
        GTLog.DBGPRINTF(16, TAG, "+  IccConnection("+type()+").onWillReceiveAttachmentsCallback\n");

        String requestID = null;

        boolean isResponse = false;

        try
        {
            JSONObject jsonObject = new JSONObject(headerData);

            if (jsonObject.has("id"))
                requestID = jsonObject.optString("id");

            isResponse = !jsonObject.has("service-id");
        }
        catch (JSONException e)
        {
            GTLog.DBGPRINTF(12, TAG, "Can't determine message type\n");
            return;
        }

        synchronized(m_receiveCallbackSyncObject)
            {
            iccManager.onReceivingAttachments(this, expectedAttachments, isResponse, requestID);
            }
        

        GTLog.DBGPRINTF(16, TAG, "-  IccConnection("+type()+").onWillReceiveAttachmentsCallback\n");
    }
    
    // Sends immediately when idle, otherwise queues the request
    int send(JSONObject command,String[] iattachments)
    {
        // Return codes: 500 for a null command, a closed connection or an unconnected socket; 503
        // when the native send or the queue put fails; 0 when the command was sent or queued.
        if (command == null) {
            GTLog.DBGPRINTF(12, TAG, "- send failed - command is null\n");
            return 500;
        }

        GTLog.DBGPRINTF(16, TAG, "+ send\n");

        if (isClosed()) {
            GTLog.DBGPRINTF(12, TAG, "- send failed - connection/socket closed\n");
            return 500;
        }

        if (!isSocketConnected()) {
            GTLog.DBGPRINTF(12, TAG, "- send failed - connection/socket not connected\n");
            return 500;
        }
        
        // Allocated here because the sender thread writes every fetched block into this buffer.
        if(writeBuffer==null)
            writeBuffer = new byte[writeBufferSize];		

        // Sends directly only when no send is in flight and nothing is being received; otherwise
        // the command waits in the queue.
        if(!m_fileSending && !isReceiving())
        {
            GTLog.DBGPRINTF(16, TAG, "****** Clear - process immediately\n");

            // Set before the native send so that a finished-sending callback or another send sees
            // the send as in flight.
            m_fileSending = true;
            int hresult = 0;

            // The route flag is set just before the native send. The sending callbacks and the
            // attachment sender thread read it to choose the listener.
            sendingRouteToClient = command.has("service-id");

            if(_send(handle, command.toString(),iattachments))
            {
                sentattachments = iattachments;
            }
            else
                hresult = 503;

            return hresult;
        }
        else
        {
            if(m_fileSending)
            {
                GTLog.DBGPRINTF(16, TAG, "***** Sending - put on queue\n");
            }
            else
            {
                GTLog.DBGPRINTF(16, TAG, "***** Receiving - put on queue\n");
            }
            
            // A queued command goes out later through handleMessageLevelQueue, so the 0 returned
            // here does not mean it has been sent.
            QueuedRequest request = new QueuedRequest(command.toString(),iattachments);
            request.routeToClient = command.has("service-id");

            try
            {
                m_requestQueue.put(request);
            }
            catch(Exception e)
            {
                GTLog.DBGPRINTF(12, TAG, "Exception on put: "+e.getMessage()+"\n");
                return 503;
            }

            return 0;//Queued
        }
    }

    // Debounces connection attempts
    boolean checkAndSetConnectionTimestamp()
    {
        // Example: an attempt at 10000 ms is accepted; one at 13000 is rejected because 3000 <
        // 5000; one at 15500 is accepted. Rejected attempts do not move the timestamp.
        long currentTime = (new Date()).getTime();
        if( (currentTime - m_lastAttemptTime) < DEBOUNCE_TIMEOUT )
            return false;

        m_lastAttemptTime = currentTime;
        return true; 
    }
    
    @Override
    public void finalize() throws Throwable {
        // close does nothing if the connection is already closed.
        close();
        super.finalize();
    }

    /**
     * Takes the peer id by role. If it contains the fixed service class name, it is cut just
     * before that name and the one separator character ahead of it; for example "app.one" followed
     * by a separator and that name gives "app.one".
     */
    String getApplicationName()
    {
        String result = "";
        
        if (isClient) 
            result = getServiceBundleId();
        else
        	result = getPeerPkg();
        
        String s = "com.solmetro.gd.service.GDIccService";
        if (result != null && result.indexOf(s) != -1)
        {
        	int loc = result.indexOf(s);
        	result = result.substring(0, loc - 1);
        }
        
        return result;
    }

    /**
     * Returns the array itself, which is null from the arrival of a new block until the receive
     * finishes.
     */
    synchronized String[] getAttachments()
    {
        return attachments;
    }

    String getPeerAct()
    {
        return peerAct;
    }

    /**
     * The service id for a client and the peer package for a server; the same choice as
     * getApplicationName, without trimming.
     */
    String getPeerId()
    {
        String serviceBundleId = null;

        if (isClient)
        	serviceBundleId = getServiceBundleId();
        else
        	serviceBundleId = getPeerPkg();
        
        return serviceBundleId;
    }

    String getPeerPkg()
    {
        return peerPkg;
    }

    /**
     * Zero until createServer reads a positive port.
     */
    public synchronized int getPort() {
        return ourPort;
    }

    String getServiceBundleId()
    {
        return serviceBundleId;
    }

    synchronized boolean isClosed()
    {		
        return closed;
    }

    boolean isEnterpriseUserMatch()
    {
        return enterpriseMatch;
    }

    synchronized boolean isReceiving()
    {
        return receiving;
    }

    synchronized boolean isSending()
    {
        return sending;
    }

    synchronized boolean isSocketConnected() {
        return socketConnected;
    }

    boolean isThisTheClient()
    {
        return isClient;
    }
    
    /**
     * Changes the role that connect, createServer, the connect callbacks and getPeerId depend on.
     */
    void setClientState(boolean isClient) {
        this.isClient = isClient;
    }

    void setEnterpriseUserMatch(boolean enterpriseMatch)
    {
        this.enterpriseMatch = enterpriseMatch;
    }

    /**
     * Overwrites the service id given to the constructor as well as the peer package and activity.
     */
    void setReplyData( final String serviceName, final String packageName, final String activityName )
    {
        serviceBundleId = serviceName;
        peerPkg = packageName;
        peerAct = activityName;
    }

    //Both of Web app and Native Apps: return type of IccConnection as string
    private String type()
    {
        // "c" marks a client and "s" a server in log lines.
        return isClient ? "c" : "s";
    }	

}
