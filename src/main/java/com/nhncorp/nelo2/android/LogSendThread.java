package com.nhncorp.nelo2.android;

import android.os.SystemClock;
import android.util.Log;

import com.nhncorp.nelo2.android.util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * LogSendThread, 로그 큐에 쌓인 로그를 서버로 전송하는 스레드이다.<br>
 * 
 * <p>
 * 내부적으로만 사용된다. 외부에서는 사용하지 않는다.
 * </p>
 * 
 */
class LogSendThread extends Thread {

    private static final String TAG = "LOGNCRASH";

    private Nelo2ConnectorFactory connectorFactory = null;

    private LogQueue logQueue = null;
    
    public Transport transport = null;

    private HashMap<String, Integer> deDuplicateQueue = null;

    private int maxDuplicateQueueSize = 1000;

    public boolean debug = false;

    public boolean getlog = false;
    
    public boolean deDuplicate = true;

    public boolean networkInsightInit = false;

    public boolean networkInsightReady = false;

    public boolean startSendThread = false;

    public boolean checkNetworkInsight = false;

    private NeloNetworkInsight networkInsight = null;
   
    public static boolean sessionStatus = false;

    public static boolean crashStatus = false;

    public static boolean logStatus = false;

    public static boolean isUnity = false;

    public static boolean isEnableHost = false;

    public static boolean networkInSightsStatus = false;

    public boolean syncStart = false;

    /**
     * 지정된 로그 큐, Transport 객체를 가지는 LogSendThread 객체를 생성한다.
     * 
     * @param logQueue 전송을 위한 로그를 담아 놓는 큐
     * @param transport 어플리케이션별 정보를 가지는 객체
     * @param filePath NeloNetworkInsight 에 전달되는 경로 문자열
     */
    public LogSendThread(LogQueue logQueue, Transport transport, String filePath) {

        deDuplicateQueue = new HashMap<String, Integer>();

        this.logQueue = logQueue;

        this.transport = transport;

        this.networkInsight = new NeloNetworkInsight(transport.getHandle(), transport, filePath);

        // connectorFactory 세팅
        initConnectorFactory(transport.getHandle().reportServer,
                transport.getHandle().reportPort);

    }
    
    /**
     * Connection 객체를 생성 및 지정한다.
     * 
     * @param host 호스트 주소
     * @param port 접속 포트
     */
    public void initConnectorFactory(String host, int port) {

        synchronized (this) {
            // Only the first call has effect, so later calls with another host or port are
            // ignored. The lock ensures concurrent callers create a single factory.
            if (connectorFactory != null)
                return;

            if (host == null || host.length() <= 0)
                host = "127.0.0.1";

            if (port <= 0)
                port = 10006;

            connectorFactory = new Nelo2ConnectorFactory(host, port,
                    Charset.forName("UTF-8"), 10000, "thrift");
        }
    }

    /**
     * debug 가 활성화된 경우에만 디버깅 로그를 출력한다.
     * 
     * @param tag 로그 태그
     * @param msg 로그 메시지
     */
    public void DebugLog(String tag, String msg) {
        if (debug)
            Log.i(tag, msg);
    }

    /**
     * 로그 중복을 제거하기 위해 사용되는 HashMap의 값을 기준으로 오름차순 한다.
     * 
     * @param map 정렬할 해시맵
     * @return List
     */
    public static List sortByValue(final HashMap<String, Integer> map) {
        List<String> list = new ArrayList();
        list.addAll(map.keySet());

        // Keys are sorted by ascending count. Ties follow the HashMap key order, which is not
        // defined. Values must be non-null and comparable.
        Collections.sort(list, new Comparator() {

            public int compare(Object o1, Object o2) {
                Object v1 = map.get(o1);
                Object v2 = map.get(o2);

                return ((Comparable) v1).compareTo(v2);
            }

        });

        return list;
    }

    /**
     * 로그 중복을 제거하기 위해 사용되는 HashMap에 값을 삽입하기 위해서 사용되는 함수이다.
     * 
     * @param key 중복 로그를 확인하기 위한 key
     * @param value 로그가 호출된 개수
     */
    public void setKeyandValue(String key, int value) {

        int currentSize = getCurrentSize();

        // An empty key is never stored.
        if (deDuplicateQueue != null && !key.isEmpty()) {

            // The size is taken before the update, so at 1000 entries even a count update on an
            // existing key triggers eviction.
            if (currentSize < maxDuplicateQueueSize) {

                if (value != 0) {

                    deDuplicateQueue.remove(key);
                    deDuplicateQueue.put(key, value);

                } else {
                    deDuplicateQueue.put(key, value);
                }

            } else {
                // The half with the lowest counts is evicted; for example, 1000 keys lose their
                // 500 least repeated. Those logs are sent again if they recur.
                Iterator iter = sortByValue(deDuplicateQueue).iterator();

                int len = deDuplicateQueue.size();

                ArrayList arr = new ArrayList();

                for (int i = 0; i < (len / 2); i++) {
                    String strK = (String) iter.next();
                    arr.add(strK);
                }

                for (int j = 0; j < arr.size(); j++)
                    deDuplicateQueue.remove(arr.get(j));

                if (deDuplicateQueue.size() < maxDuplicateQueueSize) {
                    deDuplicateQueue.put(key, value);
                } else {
                    deDuplicateQueue.clear();
                    deDuplicateQueue.put(key, value);
                }

            }

        }
    }

    /**
     * 로그 중복을 제거하기 위해 사용되는 HashMap의 값을 받아오기 위해 사용되는 함수이다.
     * 
     * @param key 중복 로그를 확인하기 위한 key
     */

    public int getLastFrequentCount(String key) {

        // Returns 0 for an absent or empty key and on any exception, which is also the count
        // stored for a first occurrence.
        if (deDuplicateQueue != null && !key.isEmpty()) {

            int ret = 0;
            try {
                if (deDuplicateQueue.containsKey(key))
                    ret = deDuplicateQueue.get(key);

                return ret;
            } catch (Exception e) {

            }

        }

        return 0;

    }

    /**
     * 로그 중복을 제거하기 위해 사용되는 HashMap 에 키값이 포함되어 있는지 확인하여 반환한다.
     * 
     * @param key 중복 로그를 확인하기 위한 키 값
     * @return boolean 로그 중복 여부
     */

    public boolean isContainKey(String key) {

        if (deDuplicateQueue != null && !key.isEmpty())
            return deDuplicateQueue.containsKey(key);

        return false;
    }

    /**
     * 로그 중복을 제거하기 위해 사용되는 HashMap의 현재 크기를 받아온다.
     * 
     * @return int 현재 크기 값
     */

    public int getCurrentSize()

    {

        if (deDuplicateQueue == null)
            return 0;

        return deDuplicateQueue.size();

    }
    
    /**
     * 내부 로그를 출력할것인지 결정한다.<br>
     * 기본 값은 False로서 로그를 출력하지 않지만, true 설정 시에만 출력한다.
     * 
     * @param debug 로그 출력 여부 
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 로그 중복 제거를 활성화 하기 위해 사용한다. 기본 값은 true이다
     * 
     * @param deDuplicate 로그 중복 제거 사용 여부
     */
    public void setDuplicate(boolean deDuplicate) {
        this.deDuplicate = deDuplicate;
    }  

    private void printDebugMessage(String msg) {

        if (debug)
            Log.d(TAG, msg);

    }

    /**
     * 처음 들어온 로그인지 확인하고, 이미 들어온 로그이면 호출 횟수를 증가시킨다.
     * 
     * @param neloEvent 확인할 NeloEvent 객체
     * @return boolean 처음 들어온 로그이면 true
     */

    public boolean checkDuplicate(NeloEvent neloEvent) {

        // String concatenation never yields null, so the check below always passes. Events that
        // differ only in fields other than body, level and type share one key.
        String key = neloEvent.body + neloEvent.logLevel + neloEvent.logType;
        if (key != null) {
            if (!isContainKey(key)) {
                // A first occurrence is stored with count 0, because absent keys read as 0, and it
                // is sent. Repeats only raise the count and are suppressed until the key is
                // evicted.
                setKeyandValue(key, getLastFrequentCount(key));
                return true;
            } else {// 키 값이 있을 경우에는 카운팅
                setKeyandValue(key, getLastFrequentCount(key) + 1); 
                return false;
            }
        }
        return false;
    }    

    public boolean checkSendCondition(NeloEvent neloEvent) {        

        // These Log.i lines print for every event whether or not debug is set.
        Log.i(TAG, "==========================================");
        Log.i(TAG, "checkSendCondition");
        Log.i(TAG, "deDuplicate : " + deDuplicate);
        boolean flag = false;

        try {

            // HANDLED events pass regardless of crashStatus. A CRASH or SESSION event whose own
            // flag is off falls through to the logStatus branch and is handled as a normal log.
            if (neloEvent.logType.equals("HANDLED")
                    || (neloEvent.logType.equals("CRASH") && crashStatus == true)) {
                Log.i(TAG, "is crash");
                if (deDuplicate)
                    flag = checkDuplicate(neloEvent);
                else
                    flag = true;
            } else if (neloEvent.logType.equals("SESSION") && sessionStatus == true) {
                Log.i(TAG, "is sesson");
                flag = true;
            } else if (logStatus == true) {
                Log.i(TAG, "is normal");
                if (deDuplicate)
                    flag = checkDuplicate(neloEvent);
                else
                    flag = true;
            }

        } catch (Exception e) {
            // Any exception, such as one from a null logType, leaves flag false, so the event is
            // not sent.
            Log.e(TAG, "[LogSendThread] checkSendCondition error occur : " + e);
        }
        
        Log.i(TAG, "condition check resutl : " + flag);
        Log.i(TAG, "==========================================");
        
        return flag;

    }

    /**
     * 설정되어 있는 로그 큐 객체를 반환한다.
     * 
     * @return LogQueue
     */

    public LogQueue getLogQueue() {
        return logQueue;
    }

    /**
     * 로그큐를 지정한다.
     * 
     * @param logQueue
     */

    public void setLogQueue(LogQueue logQueue) {
        this.logQueue = logQueue;
    }

    /**
     * 정보를 가지는 Transport 객체를 반환한다.
     * 
     * @return Transport
     */
    public Transport getTransport() {
        return transport;
    }

    /**
     * Transport 객체를 지정한다.
     * 
     * @param transport
     */
    public void setTransport(Transport transport) {
        this.transport = transport;
    }
    
    /**
     *   로그 큐의 로그를 서버로 전송한다.
     *   
     */
    public void update()
    {
        SystemClock.sleep(500);
        
        // Sleeping before this check keeps the run loop from spinning while syncStart is set.
        // Nothing is sent in that state.
        if(syncStart==true) return;

        // 전송할 메시지 개수를 가져온다.
        int size = logQueue.size();
        
        // 전송할 메시지가 없으면 반환한다.
        if (size <= 0)
            return;
        
        DebugLog(TAG, "message size : " + size);

        // 한 번에 전송할 최대 크기는 2MB 이다.
        int max_size = 0;
        String msg;

        StringBuffer sb = new StringBuffer(0x200000);
        
        //유니티 세션을 위한 변수
        String nextSessionID = this.transport.getHandle().sessionID;
        int offset = 0;
        
        // size is read once, so events queued while this loop runs wait for the next cycle.
        for (int i = 0; i < size; i++) {
            //전송할 메시지를 NeloEvent 형태로 가져온다.
            NeloEvent ne = logQueue.get();
            
            // Rejected events are not put back on the queue here. If every event is rejected the
            // buffer stays empty and nothing is sent.
            if (checkSendCondition(ne) == false)
                continue;
            
            //전송 받은 NeloEvent 가 맞다면 JSON 형태로 변환한다.
            if (sb.length() == 0) {
                sb.append("[");
            }
            
            //SessionID 를 최신화한다.
            ne.SessionID = nextSessionID;
            
            // The index passed is i plus offset, so the extra Unity session events get their own
            // slots. With a HANDLED event at i=0, it takes index 0, its session event takes 1, and
            // the event at i=1 then takes 2.
            msg = ne.NeloEventToJSONString(transport.getHandle(), i + offset);
            //전송할 버퍼의 크기를 누적한다.
            max_size = max_size + msg.getBytes().length;
            sb.append(msg);
            
            if(isUnity == true)
            {
                
              if((ne.logType.equals("HANDLED") || ne.logType.equals("CRASH")) && sessionStatus == true)
              {
                  //Handled Event 가 유니티에서 호출될 경우 세션을 추가로 생성해야 한다.
                  offset++;
                  try
                  {
                      
                      sb.append(",");
                      //새로운 세션 ID 로 업데이트 한다.
                      nextSessionID = StringUtils.defaultIsNull(UUID.randomUUID(), "-").toUpperCase();
                      transport.getHandle().sessionID = nextSessionID;
                      NeloEvent new_ne = transport.getNeloEvent(StringUtils.defaultIsNull(
                              "Session created", "Log"), "INFO", null,
                              null, System.currentTimeMillis(), null);
                      new_ne.setLogType("SESSION");
                      //최신 세션 ID 로 업데이트 작업을 한다.
                      msg = new_ne.NeloEventToJSONString(transport.getHandle(),i + offset);
                      sb.append(msg);                                           

                  } catch (Exception e) {
                      Log.e(TAG, "[sendInteranl] : " + e.getMessage());
                  }
                  
              }                
            }
            
            // The limit is checked after the message is already appended, so a batch can exceed
            // 2,097,152 bytes by one message. Events after the break are not read in this cycle.
            if (max_size > 0x200000)
                break;
            if (i < size - 1)
                sb.append(",");
            else
                sb.append("]");
        }

        // 마지막 로그가 제외되었거나 크기 초과로 중단된 경우 배열을 닫는다.
        if (sb.length() != 0 && sb.charAt(sb.length() - 1) != ']') {
            // A rejected last event leaves the previous event's comma at the end, which is trimmed
            // here before the array is closed.
            if (sb.charAt(sb.length() - 1) == ',')
                sb.setLength(sb.length() - 1);
            sb.append("]");
        }
        
        if(sb.length() != 0)
        {
            Nelo2Connector connector = null;
    
            try {
                // connector 요청
                DebugLog(TAG, "[NeloHttpTransport] send connector");
                connector = connectorFactory.getConnector();
    
                //전송할 메시지를 스트링으로 재구성한다.
                String jsonStr = sb.toString();
                
                Log.i(TAG, "==========================================");
                Log.i(TAG, "NeloHttpTransport");
                Log.i(TAG, jsonStr);
                Log.i(TAG, "==========================================");
                
                DebugLog(TAG, "[NeloHttpTransport] : " + jsonStr);
    
                DebugLog(TAG, "[NeloHttpTransport] end connector");
    
                if (connector != null && !jsonStr.isEmpty()) {
                    // 로그 전송
                    connector.sendMessage(jsonStr);
                } else {
                    Log.e(TAG, "[NeloHttpTransport] get connector failed ");
                }
    
            } catch (Exception e) {
                Log.e(TAG, "[NeloHttpTransport] connectorFactory connection Exception : "
                        + e.toString());
            }
            
            // 접속 반환
            if (connector != null) {
                // The connector is closed whether or not the send succeeded. Failures are only
                // logged, and the batch is not re-queued here.
                DebugLog(TAG, "[NeloHttpTransport] close connector");
                connector.close();
            }
        }
                
    }

    /**
     * 일정 시간(0.5초)마다 로그 큐를 읽어서 지정된 서버 장비로 전송을 시도한다.<br>
     * 내부적으로만 사용된다. 외부에서는 사용하지 않는다.
     */
    public void run() {

        while (true) {
            // The first pass initializes and loads saved logs. Next, the sys queue is drained in
            // 1,048,576-byte batches without condition or duplicate checks. Once that queue is
            // empty, update() takes over. The loop never exits.
            if (startSendThread) {
                if (checkNetworkInsight) 
                    update();                
                else {
                    
                    // 일정시간 대기 (500 ms)
                    SystemClock.sleep(500);

                    // 전송할 메시지 개수를 가져온다.
                    int size = logQueue.sysSize();

                    // 전송할 메시지가 없으면 일반 로그 전송 단계로 넘어간다.

                    if (size == 0) {
                        // Nothing in this class resets this flag, so the sys-queue phase runs only
                        // once.
                        checkNetworkInsight = true;
                        continue;
                    }

                    // 각종 통계 값 및 로그 전송 값 저장
                    StringBuffer sb = new StringBuffer(1048576);

                    // 한 번에 전송할 최대 크기는 1MB 이다.
                    int max_size = 0;
                    String msg;

                    for (int i = 0; i < size; i++) {
                        if (i == 0)
                            sb.append("[");

                        // 전송할 메시지를 NeloEvent 형태로 가져온다.
                        NeloEvent ne = logQueue.sysGet();                        

                        // 전송받은 NeloEvent 가 맞다면 JSON 형태로 변환한다.
                        msg = ne.NeloEventToJSONString(transport.getHandle());

                        // 전송할 버퍼의 크기를 누적한다.
                        max_size = max_size + msg.getBytes().length;

                        sb.append(msg);

                        // Same after-append check as in update(), so a batch can exceed the limit
                        // by one message.
                        if (max_size > 1048576) {
                            sb.append("]");
                            break;
                        }
                        if (i < size - 1)
                            sb.append(",");
                        else
                            sb.append("]");
                    }
                    Nelo2Connector connector = null;

                    try {

                        // connector 요청

                        connector = connectorFactory.getConnector();

                        // 전송할 메시지를 스트링으로 재구성한다.
                        String jsonStr = sb.toString();
                        if (connector != null && !jsonStr.isEmpty()) {
                            // 로그 전송
                            connector.sendMessage(jsonStr);
                        } else {
                            Log.e(TAG, "[NeloHttpTransport] get connector failed ");
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "[NeloHttpTransport] connectorFactory connection Exception : "
                                + e.toString());
                    }

                    // 접속 반환
                    if (connector != null) {
                        DebugLog(TAG, "[NeloHttpTransport] close connector");
                        connector.close();
                    }
                
                }
            
            }
            else {
                // These status fields are static and therefore shared by every instance. They are
                // set before sending starts because checkSendCondition filters on them.
                this.networkInsight.initService();
                this.networkInsight.get_performance_list();
                crashStatus = this.networkInsight.crashStatus;
                sessionStatus = this.networkInsight.sessionStatus;
                logStatus = this.networkInsight.logStatus;
                
                try {
                    // Logs saved to a file are loaded into the queue before sending starts. A
                    // failure is only logged, and startup continues.
                    FileHandler fileHandler = new FileHandler
                            (this.transport.getHandle().context, this.logQueue, this.transport.getHandle().host, this.transport.getHandle().projectName);
                    fileHandler.fileRead(this.transport.getHandle());
                }
                catch (Exception e)
                {
                    Log.e(TAG, "[File] load from file error occur : " + e.getMessage());
                }
                             
                this.networkInsight.start();
                // Set last, so the initialization above runs once, on this thread.
                startSendThread = true;

            }

        }// end while
    }
}
