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
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the work queueing service provider. It currently provides push install
 * and push uninstall queueing functions.
 * 
 */
 
public class JobQueue implements EConstants, ServerConstants {

	/**
	 * Every query and the transaction in the add methods go through this connection, so it must be
	 * set before any method is called.
	 */
	DataConnection con = null;

	public JobQueue() {}
	

	public JobQueue(DataConnection conx) {
		con = conx;
	}




	
	/**
	 * Inserts the job and its non-duplicate tasks in one transaction, then notifies stations after
	 * the commit. Returns an HTML-flavoured status text built from the duplicate and saved counts.
	 */
	public String addPushInstallJob(PushInstallJob job) throws Exception {

		String result = "";
		int savedCount = 0;



// CHECK CONFIGURATION TO SEE WHEN STATIONS SHOULD BE NOTIFIED.
int policy = Config.getNotificationPolicy();

		DataAccess da = DatabaseFactory.getAccess(con);

		String jobid;
		try {

			// Autocommit is turned off so the job row and its task rows commit or roll back
			// together. The finally block restores it on every path.
			con.setAutoCommit(false);

			// get next available jobid for this transaction
			jobid = KeyGenerator.generateKey();


			// insert the job record
			job.setJobID(jobid);
			da.insertPushInstallJob(job);


// get a list of stations involved in the job - make sure these stations are unique.
Vector tasks = job.getTasks();
// Each station ID is evaluated only once for notification, even when several tasks target it.
Hashtable stations = new Hashtable();
Hashtable notification = new Hashtable();

for(int i = 0; i < tasks.size(); i++){
	PushInstallTask task = (PushInstallTask)tasks.elementAt(i);
	if(!stations.containsKey(task.getStationID())){
		// ensure station task is unique.


		if(policy == 0){
			// if no other tasks for this station
			if(isQueueItemPending(task.getStationID()) == false){
				// notify station that it has work to do
				notification.put(task.getStationID(),"");
			}

		} else if(policy == 1){
			// always notify
			notification.put(task.getStationID(),"");
		}
	}
	stations.put(task.getStationID(),"");
}	

// Holds only the stations that got at least one newly inserted task, so stations whose tasks were
// all duplicates are never notified.
Hashtable schedule = new Hashtable();


			int dupTaskCount = 0;
			for (int i = 0; i < tasks.size(); i++) {
				PushInstallTask task = (PushInstallTask)tasks.elementAt(i);
				// check if request is duplicated as part of another job already waiting.
				PushInstallTask dupTask = da.selectInstallTaskByUniqueKey(task.getRequestType(), task.getBundleName(), task.getStationID());

				if(dupTask != null){
					// Duplicate pairs pile up as "<br>" separated lines and are shown only when
					// some tasks were saved.
					result += (task.getBundleName() + " <-> " + task.getStationID() + "<br>\r\n" );
					dupTaskCount++;
				} else {
					// if no duplicates found
					savedCount++;
					task.setTaskID(KeyGenerator.generateKey());
					da.insertPushInstallTask( task );
schedule.put(task.getStationID(),"");
				}

			} 
			// An empty task list also takes this branch (0 == 0), so it reports all pairs as
			// ignored rather than "Nothing To Schedule".
			if(dupTaskCount == tasks.size()){
				result = new String("All Bundle-Station pairs exist as part of another job and have been ignored.");
			} else if(dupTaskCount > 0){
				result = new String("PushInstall successfully initiated.<br>\r\nThe following Bundle-Station pairs exist as part of another job and have been ignored:<br>\r\n") + result;
			} else if(savedCount > 0){
				result = new String("PushInstall has been scheduled.");
			} else if(savedCount == 0){
				result = "Nothing To Schedule.";
			}
			// commit the job and its tasks
			con.commit();

// now notify stations
int count = 0;
// Notification runs after the commit, so a station polling its queue can already see the new
// tasks. A failure in notifyStation throws into the catch below, and its rollback then has nothing
// left to undo.
Enumeration e = schedule.keys();
while (e.hasMoreElements()){ 
	String sid = (String)e.nextElement();
	if (notification.containsKey(sid) && notifyStation(sid)){
		count++;
	}
}
			// Example: 3 stations scheduled, 2 reachable gives "(* 2 of 3 stations have been
			// notified) - ...".
			if(savedCount > 0 && count > 0){
				result = "(* "+count+" of "+schedule.size()+" stations have been notified) - "+result;
			}

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception err) {
				// If the rollback itself fails, only the original message is reported and the
				// rollback error is dropped.
				throw new Exception( "Rollback for addPushInstallJob failed! <br>\r\n" + e.getMessage());
			}
			throw new Exception( "AddPushInstallJob failure. <br>\r\n" + e.getMessage());
		}
		finally
		{
			con.setAutoCommit(true);
		}

		return result;
	}











	/**
	 * Same flow as addPushInstallJob, but duplicates are matched by bundle URL through
	 * selectNonInstallTaskByUniqueKey. Notification is attempted only when at least one task was
	 * saved.
	 */
	public String addPushUninstallJob(PushInstallJob job) throws Exception {

		String result = "";
		int savedCount = 0;
// CHECK CONFIGURATION TO SEE WHEN STATIONS SHOULD BE NOTIFIED.
int policy = Config.getNotificationPolicy();

		DataAccess da = DatabaseFactory.getAccess(con);

		String jobid;
		try {

			con.setAutoCommit(false);

			// get next available jobid for this transaction
			jobid = KeyGenerator.generateKey();
			// insert the job record
			job.setJobID(jobid);

			da.insertPushInstallJob(job);


// get a list of stations involved in the job - make sure these stations are unique.
Vector tasks = job.getTasks();
Hashtable stations = new Hashtable();
Hashtable notification = new Hashtable();

for(int i = 0; i < tasks.size(); i++){
	PushInstallTask task = (PushInstallTask)tasks.elementAt(i);
	if(!stations.containsKey(task.getStationID())){
		// ensure station task is unique.


		if(policy == 0){
			// if no other tasks for this station
			if(isQueueItemPending(task.getStationID()) == false){
				// notify station that it has work to do
				notification.put(task.getStationID(),"");
			}

		} else if(policy == 1){
			// always notify
			notification.put(task.getStationID(),"");
		}
	}
	stations.put(task.getStationID(),"");
}	

Hashtable schedule = new Hashtable();

			int dupTaskCount = 0;
			for (int i = 0; i < tasks.size(); i++) {
				PushInstallTask task = (PushInstallTask)tasks.elementAt(i);
				// A task ID is assigned even to duplicates that are never inserted, which uses up
				// a counter value.
				task.setTaskID(KeyGenerator.generateKey());
				// check if request is duplicated as part of another job already waiting.
				PushInstallTask dupTask = da.selectNonInstallTaskByUniqueKey(task.getRequestType(), task.getBundleURL(), task.getStationID());

				if(dupTask != null){
					dupTaskCount++;
				} else {
					// if no duplicates found - add task
					da.insertPushInstallTask( task );
					savedCount++;
				}

// Unlike the install path, a station is scheduled even when its task was a duplicate. Notification
// is still skipped unless savedCount > 0.
schedule.put(task.getStationID(),"");

			}
			if(savedCount > 0){
				result = new String(job.getDescription()+" has been Scheduled");
			} else if(dupTaskCount > 0){
				result = "Request ignored as Duplicate - Request has been previously scheduled.";
			} else {
				result = "Nothing to Schedule";
			}
			// commit the job and its tasks
			con.commit();
// Send notification to stations where appropriate
if(savedCount > 0){

	int count = 0;
	Enumeration e = schedule.keys();
	while (e.hasMoreElements()){ 
		String sid = (String)e.nextElement();
		if (notification.containsKey(sid) && notifyStation(sid)){
			count++;
		}
	}

	if (count > 0){
		result = result + "  *Station Notified";
	}
}


		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception err) {
				throw new Exception( "Rollback for addPushUninstallJob failed! <br>\r\n" + e.getMessage());
			}
			throw new Exception( "AddPushUninstallJob failure. <br>\r\n" + e.getMessage());
		}
		finally
		{
			con.setAutoCommit(true);
		}

		return result;
	}


	
	// delete a install job and all its tasks
	public void deletePushInstallJob(String jobID) throws Exception {
		
		// Only null is rejected. An empty or unknown ID goes on to the data layer.
		if (jobID==null) {
			throw new Exception("Invalid parameter for deletePushInstallJob(...) ");
		}
		
		DataAccess da = DatabaseFactory.getAccess(con);
		da.deletePushInstallJob(jobID);
	}
 
 
	// delete an individual Push Install Task
	public void deletePushInstallTask(
		String taskID) throws Exception {
		if (taskID==null) {
			throw new Exception("Invalid parameter for deletePushInstallTask(...) ");
		}
		
		DataAccess da = DatabaseFactory.getAccess(con);
		da.deletePushInstallTask(taskID);

	}
 
 
	// returns the next push install task waiting to be processed for the stationID
	// this does not mark the item as being in process.  updateTaskStatus must be called.
	public PushInstallTask getNextQueueItem(String stationid) throws Exception {
		DataAccess da = DatabaseFactory.getAccess(con);
		return da.selectNextPushInstallTaskForStation(stationid);
	}
 
 
	// return list of push install jobs
	public Vector getPushInstallJobs() throws Exception {
		DataAccess da = DatabaseFactory.getAccess(con);
		return da.selectAllPushInstallJobs();
	}



	// get push install tasks for given job
	public Vector getPushInstallTasksByJob(String jobid) throws Exception {
		DataAccess da = DatabaseFactory.getAccess(con);
		return da.selectPushInstallTasksByJob( jobid);
	}

 
 
	// get the number of pending install tasks for this station
	public int getQueueLength(String stationid) throws Exception {
		DataAccess da = DatabaseFactory.getAccess(con);
		return da.selectCountNextPushInstallTasksForStation(stationid);
	}



// returns boolean indicating if a waiting install task exists for the given stationID
	public boolean isQueueItemPending(String stationid) throws Exception {

		DataAccess da = DatabaseFactory.getAccess(con);

		return da.isInstallTaskWaiting(stationid);
	}







// notify station
private boolean notifyStation(String stationid) throws Exception {

	// get station
	DataAccess da = DatabaseFactory.getAccess(con);

	// Both missing-station and not-connected cases return false, so the station simply counts
	// as not notified.
	StationImpl station = da.selectStation(stationid);
			
	if( station == null ){
		// no station with that name
		return false;
	}

	// see if station is connected!
	SessionImpl session = da.selectStationSession( station );

	if(session == null){
		return false;
	}
	// there is a station and it is connected.
	int queuelen = getQueueLength(stationid);

	// Only a send failure counts as "not notified"; it must not abort the caller.
	try {
		sendNotification(session, queuelen );
		return true;
	} catch (Exception e) {
		return false;
	}
}





	/**
	 * Runs in two steps: first expired in-process tasks are forced to status 38, then purgeable
	 * jobs are deleted. That order lets those tasks count as finished when the purgeable jobs are
	 * selected.
	 */
	public void purgePushInstallJobs() throws Exception {

		DataAccess da = DatabaseFactory.getAccess(con);

		// give expired in-process tasks a final status
		Vector force = da.selectExpiredInProcessPushInstallTasks();
		PushInstallTask force_task;


		if (force != null && force.size() != 0){
			for(int i = 0; i < force.size(); i++){
				force_task = (PushInstallTask) force.elementAt(i);
				force_task.setStatus(38);
				da.updatePushInstallTask(force_task);
			}
		}


		// get list of jobs that can be purged
		Vector jobs = da.selectPurgeablePushInstallJobs();


		if(jobs == null || jobs.size() == 0){
			return;
		}


		// for all the jobs returned, delete the job/task
		PushInstallJob j;

		for(int i = 0; i < jobs.size(); i++){
			j = (PushInstallJob) jobs.elementAt(i);
			da.deletePushInstallJob(j.getJobID());
		}
		return;
	}





	/**
	 * Posts a QueueStatus request carrying the session ID and queue length to the station's
	 * JobManagement path. Example: a service name of "svc" or "svc/" both give
	 * "svc/JobManagement".
	 */
	private EHttpClientResponse sendNotification(SessionImpl session, int length) throws Exception {


		String n = "\r\n"; // newline

			String message = "";
		StationImpl si = session.getStationImpl();

		message += "<Message>" + n;
		message += "<Request Action=" +  Tools.quoted( "QueueStatus" );
		message += " " + "SessionID" + "=" + Tools.quoted( session.getID() ) + ">" + n;
		message += "<QueueLength>" + length + "</" + "QueueLength" + ">" + n;
		message += "</Request>" + n;
		message += "</Message>" + n;

// the service name may or may not end in "/"
		String contextPath = si.getServiceName() + (si.getServiceName().endsWith("/") ? "" : "/");
		return EHttpClient.sendPOSTRequest( si.getNetworkAddress(), si.getServicePort(),contextPath+"JobManagement" , message);
	}




	/**
	 * Method updateTaskStatus.
	 * Updates the status of an install task.
	 * If the status is changed to 37 or 38 then the queue is purged.
	 * @param taskID
	 * @param newStatus
	 * @throws Exception
	 */
	public void updateTaskStatus(
		String taskID,
		int newStatus) throws Exception {

		DataAccess da = DatabaseFactory.getAccess(con);
		// An unknown task ID is silently ignored.
		PushInstallTask task = da.selectInstallTaskByID(taskID);

		if (task != null) {

			// change status
			task.setStatus(newStatus);

			// if new status is IN PROCESS then update the date_in_process field
			if(newStatus == 39){
				// Status 39 stamps the in-process time, which the expiry query in
				// purgePushInstallJobs uses.
				task.setDatePlacedInProcess(new Date());
			}

			// persist task
			da.updatePushInstallTask( task );

			// if the task is finished then purge the tasks/jobs
			if(newStatus == 38 || newStatus == 37){
				// Every finishing update triggers a full purge across all jobs, not just this
				// task's job.
				purgePushInstallJobs();
			}
		}

	}

}
