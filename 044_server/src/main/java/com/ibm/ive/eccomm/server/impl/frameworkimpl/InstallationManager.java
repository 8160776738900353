package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.EHttpClient;
import com.ibm.ive.eccomm.server.framework.common.EHttpClientResponse;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.MsgUtil;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.TaskEntry;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class supports the Push installation that will allow an administrator to schedule a job to
 *  install or uninstall bundles on one or more stations.  
 * 
 * A push job consists of a list of push tasks, each representing a station/bundle pair.
 * 
 * Adding the job and its tasks is done in a transaction controlled scope. 
 * 
 * Once the tasks have been placed into the database, the caller receives a message telling
 * whether the job was scheduled or whether some pairs already exist as part of another job.
 * Depending on the configured notification policy, the affected stations are notified of
 * the waiting tasks.
 * 
 */
public class InstallationManager implements EConstants, ServerConstants{

  DataConnection con = null;

  public InstallationManager(DataConnection con){
    this.con = con;
  }
   
  /**
   *  Add a push installation job into the system.   
   *  If the system is setup to notify that client of waiting tasks, the notification will be sent.
   *  
   * @param pjob
   */
  public String addPushInstallJob(PushInstallJob pjob) throws Exception{
    DataAccess pdb = null;
    String resultsMessage = "";
    PushInstallTask task = null;
    int numNewTasks = 0, numDupTasks = 0, totalTasks = 0;
     
    // Read once per call, so a policy change takes effect only for jobs added afterwards; values
    // other than 0 or 1 notify no station.
    int notificationPolicy = Config.getNotificationPolicy();
    
    Vector taskVector = null;
    Hashtable stationsToNotifyHtab = new Hashtable(); // station IDs that met policy criteria for notification
    Hashtable stationsAddedHtab = new Hashtable(); // station IDs that were actually added to station job tasks      
    pdb = DatabaseFactory.getAccess(con);
    try {
      // begin job add transaction scope
      con.setAutoCommit(false);
      pjob.setJobID(KeyGenerator.generateKey());

      pdb.insertPushInstallJob(pjob);       
      taskVector = pjob.getTasks();
      
      // validate list of stations in job for policy if needed for notification
      Hashtable stationsInProgressHtab = new Hashtable(); // station IDs already checked
      TaskEntry tempTask = null;
      boolean isInProgress = false;
      for (int i=0; i < taskVector.size(); i++) {
      	tempTask = (PushInstallTask)taskVector.elementAt(i);
        // Each station is checked once even when it appears in several tasks, which avoids
        // repeated waiting-task queries.
        if (!stationsInProgressHtab.containsKey(tempTask.getStationID())) {
        	// policy 0: notify only stations without waiting tasks; policy 1: notify all
        	if (notificationPolicy == 0) {
        		// This runs before the new tasks are inserted, so under policy 0 only stations
        		// that had nothing waiting beforehand are notified.
        		isInProgress = isInstallTaskWaiting(tempTask.getStationID());
        		if (!isInProgress) stationsToNotifyHtab.put(tempTask.getStationID(), "");	
        	} else if (notificationPolicy == 1) {
        		stationsToNotifyHtab.put(tempTask.getStationID(), "");
        	}
        }
        stationsInProgressHtab.put(tempTask.getStationID(),"");
      }
      
      for (int i=0; i < taskVector.size(); i++) {
        task = (PushInstallTask)taskVector.elementAt(i);
        PushInstallTask existingTask = null;
        // Duplicates are matched on request type, bundle name and station, across all existing
        // jobs; a duplicate is reported and skipped, not inserted.
        if ((existingTask = pdb.selectInstallTaskByUniqueKey(task.getRequestType(), task.getBundleName(), task.getStationID())) != null) {
          resultsMessage += task.getBundleName() + " <-> " + task.getStationID() + "<br>\r\n";
          numDupTasks++;
        } else {
        	numNewTasks++;
          task.setTaskID(KeyGenerator.generateKey());
          pdb.insertPushInstallTask(task); 
          stationsAddedHtab.put(task.getStationID(), "");
        }
        totalTasks++;
      }
      
      MsgUtil msgResx = new MsgUtil(); 
      String batchStatus = "";
      // Example: with 3 tasks and 3 duplicates, the all-exist message is used. With 3 tasks and 1
      // duplicate, success is reported along with the list of duplicate pairs. An empty task list
      // gives 0 == 0, so the all-exist message appears rather than "nothing to schedule".
      if (totalTasks == numDupTasks) {    	
        batchStatus=msgResx.getString("All_Bundle-Station_pairs_exist_as_part_of_another_job__8");
      } else if (numDupTasks > 0) {
        batchStatus=msgResx.getString("PushInstall_successfully_initiated._10")+"<br>\r\n"+msgResx.getString("Pairs_exist_as_part_of_another_job")+"<br>\r\n";
        batchStatus += resultsMessage;
      } else if (numNewTasks > 0) {
      	batchStatus = msgResx.getString("PushInstall_has_been_scheduled._15");     	 
      } else if (numNewTasks == 0) {
         batchStatus = msgResx.getString("Nothing_To_Schedule._16");
      }
      resultsMessage = batchStatus;      
      // Committed before any station is notified, so stations that are told to look for work can
      // already see the new tasks.
      con.commit();
      int stationsNoticed = 0;
      // iterate over the list of new stations
      Enumeration myEnum = stationsAddedHtab.keys();
      while (myEnum.hasMoreElements()) {
         String nextID = (String)myEnum.nextElement();
         // only stations that match the policy criteria
         if (stationsToNotifyHtab.containsKey(nextID)) {
         	// true if the notification could be sent
         	if (notifyStation(nextID)) stationsNoticed++;
         }
      } 
      
      if (numNewTasks > 0 && stationsNoticed > 0) {   
   	    // Example message arguments: 2 stations notified out of 5 stations with new tasks,
   	    // followed by the earlier status text.
   	    resultsMessage = msgResx.getString("_notify_count__18", new String[]{String.valueOf(stationsNoticed), String.valueOf(stationsAddedHtab.size()),resultsMessage}); 
      } 
      
    } catch (Exception e) {
      try {
        con.rollback();
      } catch (Exception ex) {
        throw new Exception("Rollback for addPushInstallJob failed! <br>\r\n"+e.getMessage());
      }
      throw new Exception("AddPushInstallJob failure. <br>\r\n"+e.getMessage());
    } finally {
      // Runs on both success and failure, so the shared connection goes back to auto-commit for
      // later callers.
      con.setAutoCommit(true);
    }
    return resultsMessage;
  }
  
  /**
   *  Add a push uninstallation job into the system.   
   *  If the system is setup to notify that client of waiting tasks depending on notification policy, the notification will be sent.
   *  
   * @param pjob
   */  
  public String addPushUninstallJob (PushInstallJob pjob) throws Exception {
    DataAccess pdb = null;
    String resultsMessage = "";
    PushInstallTask pushTask = null; 
    int notificationPolicy = Config.getNotificationPolicy();
    Vector taskVector = null;
    Hashtable hashTable = new Hashtable(); // station IDs that met policy criteria for notification
    Hashtable stationsAddedHtab = new Hashtable(); // station IDs of the job's tasks
    pdb = DatabaseFactory.getAccess(con);
    int numDupReqs = 0;
    int numNewReqs = 0;
    
    try {
      // begin job add transaction scope
      con.setAutoCommit(false);          
      pjob.setJobID(KeyGenerator.generateKey());
 
      pdb.insertPushInstallJob(pjob);       

      taskVector = pjob.getTasks();

      // validate list of stations in job for policy if needed for notification
      Hashtable stationsInProgressHtab = new Hashtable(); // station IDs already checked
      TaskEntry tempTask = null;
      boolean isInProgress = false;
      for (int i=0; i < taskVector.size(); i++) {
      	tempTask = (PushInstallTask)taskVector.elementAt(i);
        if (!stationsInProgressHtab.containsKey(tempTask.getStationID())) {
        	// policy 0: notify only stations without waiting tasks; policy 1: notify all
        	if (notificationPolicy == 0) {
        		isInProgress = isInstallTaskWaiting(tempTask.getStationID());
        		if (!isInProgress) hashTable.put(tempTask.getStationID(), "");	
        	} else if (notificationPolicy == 1) {
        		hashTable.put(tempTask.getStationID(), "");
        	}
        }
        stationsInProgressHtab.put(tempTask.getStationID(),"");
      } 

      for (int i=0; i < taskVector.size(); i++) {
        pushTask = (PushInstallTask)taskVector.elementAt(i);
        // An ID is assigned even to duplicates that are never inserted; this does no harm, but it
        // differs from the install path.
        pushTask.setTaskID(KeyGenerator.generateKey());
        PushInstallTask existingTask = null;
        // Uninstall duplicates are matched by bundle URL, not bundle name, and only against
        // non-install tasks.
        if ((existingTask = pdb.selectNonInstallTaskByUniqueKey(pushTask.getRequestType(), pushTask.getBundleURL(), pushTask.getStationID())) != null) {
        	numDupReqs++;
        } else {
          pdb.insertPushInstallTask(pushTask);
          numNewReqs++;
        }
        // Unlike the install path, stations whose requests were all duplicates are also recorded,
        // so they can be notified whenever at least one new request exists.
        stationsAddedHtab.put(pushTask.getStationID(),"");  
      }
      
      MsgUtil msgResx = new MsgUtil();
      
      // Any new request counts as scheduled, even if other requests in the same job were
      // duplicates.
      if (numNewReqs > 0) {
        resultsMessage = msgResx.getString("_has_been_Scheduled_29",pjob.getDescription());
      } else if (numDupReqs > 0) {
        resultsMessage = msgResx.getString("Request_ignored_as_Duplicate_-_Request_has_been_previously_scheduled._30");
      } else {
        resultsMessage = msgResx.getString("Nothing_to_Schedule_31");
      }
      
      con.commit();
      
      if (numNewReqs > 0) {
        int clientsNoticed = 0;
        Enumeration enumeration = stationsAddedHtab.keys();
        while (enumeration.hasMoreElements()) {
          String myID = (String)enumeration.nextElement();
          // only stations that match the policy criteria
          if (hashTable.containsKey(myID) && notifyStation(myID)) clientsNoticed++;      
        }  
        if (clientsNoticed > 0) resultsMessage += "  *"+msgResx.getString("__Station_Notified_32");          
      }
    } catch (Exception e) {
      try {
        con.rollback();
      } catch (Exception ex) {
        throw new Exception("Rollback for addPushUninstallJob failed! <br>\r\n"+e.getMessage());
      }
      throw new Exception("AddPushUninstallJob failure. <br>\r\n"+e.getMessage());
    } finally {
      con.setAutoCommit(true);
    }
    return resultsMessage;
  }

    /**
     *  Delete a push job from the data store.     
     *  
     * @param jobID
     */
  public void deletePushInstallJob(String jobID) throws Exception {
    // Only null is rejected; an unknown ID is passed on to the data layer as it is.
    if (jobID==null) {
      throw new Exception("Invalid parameter for deletePushInstallJob(...) ");
    }
    DatabaseFactory.getAccess(con).deletePushInstallJob(jobID);
  }
 
  /**
   *  Delete a push Task from the data store.     
   *  
   * @param taskID
   */
  public void deletePushInstallTask(String taskID) throws Exception {
    if (taskID ==null) {
      throw new Exception("Invalid parameter for deletePushInstallTask(...) ");
    }
    DatabaseFactory.getAccess(con).deletePushInstallTask(taskID);
  }
  
  /**
   *  get the next task for installation for a give station.     
   *  
   * @param stationID
   */
  public PushInstallTask getNextInstallTask(String stationID) throws Exception {
    return DatabaseFactory.getAccess(con).selectNextPushInstallTaskForStation(stationID);
  }
  
  /**
   *  Get a count of all tasks that are yet to be processed by this station.     
   *  
   * @param stationID
   */
  public int getNextInstallTasksCount(String stationID) throws Exception {
    return DatabaseFactory.getAccess(con).selectCountNextPushInstallTasksForStation(stationID);
  }

  
    /**
     *  Get a list of all push jobs from the data store.     
     *  
     */
  public Vector getPushInstallJobs() throws Exception {
    return DatabaseFactory.getAccess(con).selectAllPushInstallJobs();
  }
  
  
  public Vector getPushInstallTasksByJob (String jobID) throws Exception {
  	return DatabaseFactory.getAccess(con).selectPushInstallTasksByJob(jobID);
  }

    /**
     *  Determines if a station has any pending install tasks. 
     * @param stationID
     */
  public boolean isInstallTaskWaiting(String stationID) throws Exception {
    return DatabaseFactory.getAccess(con).isInstallTaskWaiting(stationID);
  }
  
  private boolean notifyStation(String stationID) throws Exception{

    DataAccess dba = DatabaseFactory.getAccess(con);
    // Locate the station being pushed
    StationImpl stat = dba.selectStation(stationID);
    // A missing or unconnected station, like a send failure, counts as not notified.
    if (stat == null) return false;
    
    // determine if the station is actively connected via a session
    SessionImpl session = dba.selectStationSession(stat);
    if (session==null) return false;

    // count the tasks waiting for this station
    int number = getNextInstallTasksCount(stationID);
    
    // send job notification to station
    try {
      sendNotification(session,number);
    } catch (Exception ex) {
    	return false;
    }
    return true;
  }
 
  /**
   * This method purges pending job records that qualify.
   * Expired in-process tasks are first given the failed status (38).
   * 
   */
  public void purgePushInstallJobs() throws Exception{
    DataAccess dba = DatabaseFactory.getAccess(con);
    PushInstallJob pjob = null;
    
    // Locate any expired in-process tasks and reset them to failed
	  Vector tasks = dba.selectExpiredInProcessPushInstallTasks();
	  if (tasks!=null && tasks.size()!= 0) {
	    for (int y=0; y<tasks.size(); y++) {
        PushInstallTask task = (PushInstallTask)tasks.elementAt(y);
        // set the task status
        task.setStatus(38);
	      dba.updatePushInstallTask(task);
	    }
	  }
	  
    //  Locate installation and uninstallation job ID's to be purged.
    Vector jobs = dba.selectPurgeablePushInstallJobs();
    // A null or empty result leaves the failed-status updates above in place.
    if (jobs == null || jobs.size()==0) return;
    for (int x=0; x<jobs.size(); x++) {
      pjob = (PushInstallJob)jobs.elementAt(x);
      dba.deletePushInstallJob(pjob.getJobID());
    }    
  }
  
  /**
   * Sends a Notification HTTP request to the station's JobManagement service.
   * <Message>
   * <Request Action="QueueStatus" SessionID="??????">
   * 		<QueueLength>NN</QueueLength>
   * </Request>
   * </Message>   
   * 
   * @param session - current active session to get access to the station.
   * @param queueLength
   * @return the HTTP response
   */
  private EHttpClientResponse sendNotification (SessionImpl session, int queueLength) throws Exception {
 
    String rn = "\r\n";
    String queLength = "";
    String data = "<Message>"+rn;
    data +="<Request Action="+Tools.quoted("QueueStatus")+" "+"SessionID"+"="+
      Tools.quoted(session.getID())+">"+rn;    
    queLength = "<"+"QueueLength"+">"+
       String.valueOf(queueLength)+"</"+"QueueLength"+">"+rn;
    data += queLength;
    data +="</Request>"+rn; 
    data +="</Message>"+rn;  
    // Adds a trailing slash only when it is missing. Example: service "/svc" gives
    // "/svc/JobManagement", and "/svc/" gives the same path.
    String service = session.getStationImpl().getServiceName() + (session.getStationImpl().getServiceName().endsWith("/") ? "" : "/"); // append final slash
    // The response is not checked; only an exception makes notifyStation report a failure.
    return EHttpClient.sendPOSTRequest( session.getStationImpl().getNetworkAddress(), session.getStationImpl().getServicePort(), 
        (service + "JobManagement"), data);
  }

  /**
   * Set status for a task in process.    
   * Status 39 records the date placed in process; status 38 or 37 triggers a purge.
   * 
   * @param taskID
   * @param status
   */
  public void updateTaskStatus(String taskID, int status) throws Exception{
    DataAccess dba = DatabaseFactory.getAccess(con);
    PushInstallTask task = dba.selectInstallTaskByID(taskID);
    // An unknown task ID is ignored without raising an error.
    if (task != null) {
      task.setStatus(status);
      if (status == 39) task.setDatePlacedInProcess(new Date());
      dba.updatePushInstallTask(task);
      // A terminal status purges every qualifying job in the store, not just this task's job.
      if (status == 38 || status == 37) purgePushInstallJobs();
    }
  }

}
