/*
 * Answers developer-tool requests posted as interchange documents: doPost reads the Action
 * attribute of the Request element and hands a ClientRequest to one private handler per action,
 * covering bundles, users, stations, snapshots and push-install jobs. Every handler first calls
 * verifyRequesterAccess, which checks the CommonName/Proof pair against the stored user and
 * records the requester in instance fields that addUser, updateUser and installBundle read
 * afterwards. Handlers then query or change the database through a DataAccess built from the
 * shared ServiceContext, and write either a small XML Message/Reply document or raw bytes.
 * Failures surface as ServerException, with unexpected exceptions wrapped as INTERNAL_ERROR.
 */
package com.ibm.ive.eccomm.server.impl.dev;

import com.ibm.ive.eccomm.server.EServer;
import com.ibm.ive.eccomm.server.EServerOutputStream;
import com.ibm.ive.eccomm.server.EmbeddedServer;
import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.ClientRequest;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.common.ZIPCompression;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleInfo;
import com.ibm.ive.eccomm.server.framework.interfaces.BundleResource;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.interfaces.SnapShot;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleSpecification;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.JobEntry;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.TaskEntry;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.InstallationManager;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ServiceContext;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SessionImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet handling developer tool requests for bundles, users, stations and snapshots.
 */
public class DevToolServlet extends EServer implements DevConstants, ServerConstants {
	// the interchange document
	private InterchangeDocument interchangeRequest=null;
	/**
	 * Set by doPost before any handler runs; every handler builds its DataAccess from this
	 * connection source instead of from the ClientRequest's own context.
	 */
	private ServiceContext context=null;
	/**
	 * CommonName of the requester, written by verifyRequesterAccess and later read by
	 * installBundle as the job's initiating user.
	 */
	private String principalUser=null;
	/**
	 * True when the authenticated requester's type has bit 1 set; addUser and updateUser read it
	 * to decide whether the administrator bit may be granted.
	 */
	private boolean principalAdministrator=false;

public DevToolServlet() {
	super();
}
/**
 * Creates a station row with only its ID set; the ID is taken from the StationID element as sent,
 * with no trimming or length check, and an existing row with that ID is rejected before insert.
 */
private void addStation(ClientRequest request) throws ServerException {			
	try	{
		// The returned request object is not used; only the response, document and attributes
		// matter here.
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get station ID
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("StationID");
		// A missing element is a malformed request, while a present but empty StationID passes on
		// to the duplicate lookup and insert.
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'StationID'");
	
		// create station
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		StationImpl station=new StationImpl();
		String stationID=iele.getText();
		StationImpl existingStation=dao.selectStation(stationID);
		// The existence check runs before insertStation, so a duplicate ID yields
		// STATUS_STATION_EXISTS instead of whatever the insert itself would do.
		if(existingStation != null) throw new ServerException(STATUS_STATION_EXISTS,"Station ID Already Exists: '" + stationID + "'");
		station.setID(stationID);
		dao.insertStation(station);
	
		// create post response stream
		httpResponse.setContentType("text/xml");
		// The reply is a fixed success document; any error thrown earlier leaves this stream
		// unopened so doPost's caller reports the ServerException instead.
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		// Only non-ServerException failures land here; ServerExceptions from validation are
		// rethrown unchanged by the clause above so their status codes survive.
		throw new ServerException(INTERNAL_ERROR,"addStation: " + ex);  
	}	
}
/**
 * Creates a user account from the request elements, building the type bit mask from the Y/N class
 * flags and refusing to create an administrator unless the requester is one.
 */
private void addUser(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get user ID
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("UserID");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'UserID'");
		String userID=iele.getText().trim();
		// The ID is trimmed first, so an ID made only of spaces is rejected here as too short.
		if(userID.length() == 0) throw new ServerException(STATUS_USERID_INVALID,"User ID Less Than Minimum Length");
		
		// create user account
		UserImpl user=new UserImpl();
		user.setID(userID);
		
		// get password
		iele=interchangeRequest.firstOccurrenceOf("Passcode");
		// Optional fields default to empty strings, so a request with just UserID creates an
		// account whose password is the empty string.
		if(iele == null) user.setPassword("");
		else user.setPassword(iele.getText().trim());
				
		// get first name
		iele=interchangeRequest.firstOccurrenceOf("FirstName");
		if(iele == null) user.setFirstName("");
		else user.setFirstName(iele.getText().trim());

		// get last name
		iele=interchangeRequest.firstOccurrenceOf("LastName");
		if(iele == null) user.setLastName("");
		else user.setLastName(iele.getText().trim());

		// get class
		int type=0;
		iele=interchangeRequest.firstOccurrenceOf("Administrator");
		if(iele != null && iele.getText().startsWith("Y")) type=type | 1;
		iele=interchangeRequest.firstOccurrenceOf("Developer");
		if(iele != null && iele.getText().startsWith("Y")) type=type | 2;
		iele=interchangeRequest.firstOccurrenceOf("Client");
		if(iele != null && iele.getText().startsWith("Y")) type=type | 4;
		// only an administrator makes an administrator
		if((type & 1) == 1 && !principalAdministrator) throw new ServerException(STATUS_USER_NOT_AUTHORIZED,"User - Insufficient Access");
		// This check needs principalAdministrator from verifyRequesterAccess, so it must follow
		// that call; it also runs before the database is touched, so a forbidden request never
		// reaches the duplicate lookup.
		user.setType(type);
		
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		UserImpl existingUser=dao.selectUser(userID);
		// Duplicate IDs are caught by an explicit lookup; the comparison is whatever selectUser
		// does, with the trimmed ID.
		if(existingUser != null) throw new ServerException(STATUS_USER_EXISTS,"User ID Already Exists: '" + userID + "'");
		dao.insertUser(user);
	
		// create post response
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"addUser: " + ex);  
	}	
}
/**
 * Dispatches the request to the handler named by its Action attribute.
 */
public void doPost(HttpServletRequest req,HttpServletResponse response) throws ServerException	{
	// Errors are collected into sEx and thrown once at the end, so both the ServerException path
	// and the wrapped-exception path leave through the same throw.
	ServerException sEx=null;

	try	{	
		// Both the request document and the service context are stored in instance fields here,
		// and the handlers rely on context being set before they run.
		interchangeRequest=getRequest();
		context=(ServiceContext)getContext();
		Hashtable attrs=null;
	
		// The Request element's attribute table carries Action plus the CommonName and Proof
		// credentials later checked by verifyRequesterAccess.
		attrs=interchangeRequest.getAttributeTable("Request");
		if(attrs == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'Request'");
		String action=(String)attrs.get("Action");
		if(action == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'Action'");

		// create a new request
		ClientRequest clientRequest=new ClientRequest();
		clientRequest.setHttpRequest(req);		
		clientRequest.setHttpResponse(response);		
		clientRequest.setServiceContext(context);		
		clientRequest.setRequestDocument(interchangeRequest);		
		clientRequest.setServiceManager(EmbeddedServer.serviceManager);
		clientRequest.setRequestAttributes(attrs);

		// Action names are matched case-sensitively by equals; an unknown or differently cased
		// name falls through to the final STATUS_INVALIDREQUEST.
		if(action.equals("ListBundleNames")) listBundleNames(clientRequest);
		else if(action.equals("ListBundles")) listBundles(clientRequest);
		else if(action.equals("GetBundleDetail")) getBundleDetail(clientRequest);
		else if(action.equals("UpdateBundleStatus")) updateBundleStatus(clientRequest);
		else if(action.equals("RemoveBundle")) removeBundle(clientRequest);
		else if(action.equals("GetBundleRegistry")) getBundleRegistry(clientRequest);
		else if(action.equals("GetBundleManifest")) getBundleManifest(clientRequest);
		else if(action.equals("ExportBundle")) exportBundle(clientRequest);
		else if(action.equals("ListUsers")) listUsers(clientRequest);
		else if(action.equals("AddUser")) addUser(clientRequest);
		else if(action.equals("UpdateUser")) updateUser(clientRequest);
		else if(action.equals("RemoveUser")) removeUser(clientRequest);
		else if(action.equals("ListStations")) listStations(clientRequest);
		else if(action.equals("AddStation")) addStation(clientRequest);
		else if(action.equals("RemoveStation")) removeStation(clientRequest);
		else if(action.equals("ListSnapShotNames")) listSnapShotNames(clientRequest);
		else if(action.equals("ListSnapShots")) listSnapShots(clientRequest);
		else if(action.equals("ListSnapShotContents")) listSnapShotContents(clientRequest);
		else if(action.equals("RemoveSnapShot")) removeSnapShot(clientRequest);
		else if(action.equals("InstallBundle")) installBundle(clientRequest);
		else throw new ServerException(STATUS_INVALIDREQUEST,"Request Action Not Supported: '" + action + "'");
	}
	catch(ServerException svrEx)	{sEx=svrEx;} 
	catch(Exception ex)	{
		// Any unchecked failure, such as a ClassCastException or NullPointerException in dispatch,
		// becomes INTERNAL_ERROR with the exception text appended.
		sEx=new ServerException(INTERNAL_ERROR,"DevToolServlet doPost: " + ex);  
	} 
	// check if any errors were encountered
	if(sEx != null) throw sEx;
}
/**
 * Streams the stored bundle archive for a bundle URI as an octet stream, resolving URI to bundle
 * info and then bundle info to the stored bytes through its bundle key.
 */
private void exportBundle(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
		byte[] bundleData=null;
		BundleImpl bundle=null;
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get URI
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("URI");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'URI'");
		String bndURI=iele.getText();
	
		// find bundle
		BundleInfoImpl bundleInfo=dao.selectBundleInfoByBndURI(bndURI);
		// Two lookups are needed because the info row carries the URI while the archive bytes live
		// in a separate record keyed by bundle key; either one missing reports
		// STATUS_NOSUCHBUNDLE.
		if(bundleInfo == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");
		bundle=dao.selectBundleByKey(bundleInfo.getBundleKey());
		if(bundle == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");
		bundleData=bundle.getBundleData();
	
		// create post response stream
		httpResponse.setContentType("application/octet-stream");
		// Content length is set from the byte array before the stream is opened, so the client
		// receives an exact length for the binary body.
		httpResponse.setContentLength(bundleData.length);
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.write(bundleData);
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"getBundleDetail: " + ex);  
	}	
}
/**
 * Writes the detailed description of one bundle: scalar fields, package and service import/export
 * lists, resources, and finally the manifest entries parsed out of the stored archive by
 * outputManifestInfo.
 */
private void getBundleDetail(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get URI
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("URI");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'URI'");
		String bndURI=iele.getText();
	
		// find bundle
		BundleInfoImpl bundleInfo=dao.selectBundleInfoByBndURI(bndURI);
		if(bundleInfo == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");

		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		// Unlike the bare success replies elsewhere, this Reply element stays open and is closed
		// only after all detail sections are written.
		out.println("<Reply Status=\"0\">");

		// output description
		outputTag(out,"Description",bundleInfo.getDescription());

		// output replaces
		outputTag(out,"Replaces",bundleInfo.getReplacesID());
		
		// output date registered
		outputTag(out,"DateRegistered",bundleInfo.getDateRegisteredAsString());
		
		// output date released
		outputTag(out,"DateReleased",bundleInfo.getDateReleasedAsString());

		// output date last accessed
		outputTag(out,"DateLastAccess",bundleInfo.getDateLastAccessedAsString());

		// output manifestID
		outputTag(out,"ManifestID",bundleInfo.getManifestID());

		// output romVersion
		outputTag(out,"RomVersion",bundleInfo.getRomVersion());
		
		// output romImageVersion
		outputTag(out,"RomImageVersion",bundleInfo.getRomImageVersion());
		
		// output package imports
		out.println("<PackageImports>");
		// Each vector element is cast to BundleSpecification; package entries report name and
		// version, while the service loops below report name and SpecData instead.
		Vector imports=bundleInfo.getPackageImports();
		for(int i=0;i<imports.size();i++) {
			BundleSpecification bndSpec=(BundleSpecification)imports.elementAt(i); 
			out.println("  <Package>");
			outputTag(out,"SpecName",bndSpec.getName());
			outputTag(out,"SpecVersion",bndSpec.getVersion());
			out.println("  </Package>");
		} 
		out.println("</PackageImports>");
		
		// output package exports
		out.println("<PackageExports>");
		Vector exports=bundleInfo.getPackageExports();
		for(int i=0;i<exports.size();i++) {
			BundleSpecification bndSpec=(BundleSpecification)exports.elementAt(i); 
			out.println("  <Package>");
			outputTag(out,"SpecName",bndSpec.getName());
			outputTag(out,"SpecVersion",bndSpec.getVersion());
			out.println("  </Package>");
		} 
		out.println("</PackageExports>");
		
		// output service imports
		out.println("<ServiceImports>");
		// The imports and exports variables are reused for the service vectors; the package
		// vectors are no longer needed once their sections are written.
		imports=bundleInfo.getServiceImports();
		for(int i=0;i<imports.size();i++) {
			BundleSpecification bndSpec=(BundleSpecification)imports.elementAt(i); 
			out.println("  <Service>");
			outputTag(out,"SpecName",bndSpec.getName());
			outputTag(out,"SpecData",bndSpec.getSpecData());
			out.println("  </Service>");
		} 
		out.println("</ServiceImports>");
		
		// output service exports
		out.println("<ServiceExports>");
		exports=bundleInfo.getServiceExports();
		for(int i=0;i<exports.size();i++) {
			BundleSpecification bndSpec=(BundleSpecification)exports.elementAt(i); 
			out.println("  <Service>");
			outputTag(out,"SpecName",bndSpec.getName());
			outputTag(out,"SpecData",bndSpec.getSpecData());
			out.println("  </Service>");
		} 
		out.println("</ServiceExports>");
		
		// output IVERes
		out.println("<IVERes>");
		Vector resources=bundleInfo.getResources();
		for(int i=0;i<resources.size();i++) {
			BundleResource resource=(BundleResource)resources.elementAt(i); 
			// A negative quantity is written as an empty Quantity element; for example quantities
			// 3 and -1 produce "3" and "".
			String qty="";
			if(resource.getQuantity() >= 0) qty = "" + resource.getQuantity();
			out.println("  <Resource>");
			outputTag(out,"Name",resource.getName());
			outputTag(out,"Quantity",qty);
			out.println("  </Resource>");
		} 
		out.println("</IVERes>");
		
		// output bundle manifest
		outputManifestInfo(dao,bundleInfo,out);

		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"getBundleDetail: " + ex);  
	}	
}
/**
 * Extracts META-INF/MANIFEST.MF from the stored archive and returns its raw bytes, using the same
 * URI-to-key-to-bytes lookup chain as exportBundle.
 */
private void getBundleManifest(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
		byte[] bundleData=null;
		BundleImpl bundle=null;
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get URI
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("URI");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'URI'");
		String bndURI=iele.getText();
	
		// find bundle
		BundleInfoImpl bundleInfo=dao.selectBundleInfoByBndURI(bndURI);
		if(bundleInfo == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");
		bundle=dao.selectBundleByKey(bundleInfo.getBundleKey());
		if(bundle == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");
		bundleData=bundle.getBundleData();
		
		// get manifest content
		ByteArrayInputStream bais=new ByteArrayInputStream(bundleData);
		// The entry name is matched case-insensitively, so an archive holding meta-inf/manifest.mf
		// is also accepted; a null result means no such entry.
		byte[] manifest=ZIPCompression.decompressEntryIgnoreCase("META-INF/MANIFEST.MF",bais);
		if(manifest == null) throw new ServerException(STATUS_BUNDLE_INVALID,"Bundle Not Found");
		bais.close();
	
		// create post response stream
		httpResponse.setContentType("application/octet-stream");
		// Length comes from the decompressed manifest, not from the archive, since only the
		// manifest bytes are written.
		httpResponse.setContentLength(manifest.length);
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.write(manifest);
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"getBundleDetail: " + ex);  
	}	
}
/**
 * Lists only the URIs of released bundles, optionally narrowed to one bundle name, leaving out any
 * bundle whose type is not BUNDLE_TYPE_NORMAL.
 */
private void getBundleRegistry(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get all bundle infos
		Vector bundles=null;
		String bundleName="";
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("BundleName");
		if(iele != null) bundleName=iele.getText();
		// An absent BundleName element and an empty one behave the same: both select every
		// released bundle.
		if(bundleName.length() == 0) bundles = dao.selectReleasedBundleInfos(); 
		else bundles = dao.selectReleasedBundleInfoByName(bundleName);	

		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\">");
		out.println("<BundleList>");
		BundleInfoImpl bundleInfo=null;
		int qty=bundles.size();
		for(int i=0;i<qty;i++) {
			bundleInfo=(BundleInfoImpl)bundles.elementAt(i);
			// only bundles of type 0 are listed
			if(bundleInfo.getBundleType() != BUNDLE_TYPE_NORMAL) continue;
			out.println("<Bundle>");			
			outputTag(out,"URI",bundleInfo.getBundleURI());
			out.println("</Bundle>");							
		}
		out.println("</BundleList>");
		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"getBundleRegistry: " + ex);  
	}	
} 
/**
 * Returns the distinct names of released bundles, one BundleName element each; the request
 * document carries no arguments for this action.
 */
private void listBundleNames(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// extract bundles
		Vector list = dao.selectReleasedDistinctBundleNames();	
	
		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\">");
		out.println("<BundleNameList>");
		int qty=list.size();
		for(int i=0;i<qty;i++) {
			outputTag(out,"BundleName",(String)list.elementAt(i));
		}
		out.println("</BundleNameList>");
		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"listBundleNames: " + ex);  
	}	
}
/**
 * Lists released bundles with full attributes via outputBundleInfo, using the same optional
 * BundleName filter as getBundleRegistry but without filtering on bundle type.
 */
private void listBundles(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get all bundle infos
		Vector bundles=null;
		String bundleName="";
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("BundleName");
		if(iele != null) bundleName=iele.getText();
		if(bundleName.length() == 0) bundles = dao.selectReleasedBundleInfos(); 
		else bundles = dao.selectReleasedBundleInfoByName(bundleName);	

		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\">");
		out.println("<BundleList>");
		int qty=bundles.size();
		for(int i=0;i<qty;i++) {
			outputBundleInfo(out,(BundleInfoImpl)bundles.elementAt(i));
		}
		out.println("</BundleList>");
		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"listBundles: " + ex);  
	}	
}
/**
 * Lists the bundles that a snapshot refers to, reading its stored data as a list of bundle keys
 * and writing each referenced bundle's full attributes.
 */
private void listSnapShotContents(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// extract snapshot
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("URI");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'URI'");
		String snapShotURI=iele.getText();

		// extract snapshot using ID
		SnapShotImpl snapShot=new SnapShotImpl();
		snapShot.setSnapShotURI(snapShotURI);
		SnapShotImpl existingSnapShot=dao.selectSnapShotByID(snapShot.getID());
		if(existingSnapShot == null) throw new ServerException(STATUS_SNAPSHOT_NOT_FOUND,"SnapShot Not Found - " + snapShot.getID());

		// create post response
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\">");
		out.println("<BundleList>");

		// get bundle keys
		byte[] data=existingSnapShot.getData();
		// Snapshot data is the bundle keys joined by '|', e.g. "k1|k2"; null or empty data yields
		// an empty BundleList.
		if(data != null && data.length > 0) {
			// Bytes are turned into text with the platform default charset.
			String content=new String(data);
			StringTokenizer tokenizer=new StringTokenizer(content,"|");
			try {				
				// The loop has no exit condition: it ends when nextToken throws
				// NoSuchElementException after the last key, which the empty catch below turns
				// into normal completion.
				do {
					String bundleKey=tokenizer.nextToken();
					if(bundleKey != null && bundleKey.length() > 0) {
						BundleInfoImpl bundleInfo=dao.selectBundleInfoByKey(bundleKey);
						// A key with no matching bundle info aborts the whole request with
						// STATUS_NOSUCHBUNDLE, after earlier bundles may already have been written
						// to the stream.
						if(bundleInfo == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found - " + bundleKey); 
						outputBundleInfo(out,bundleInfo);
					}
				} while(true);
			}
			catch(NoSuchElementException noEx) {}
		}
	
		out.println("</BundleList>");
		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"listSnapShots: " + ex);  
	}	
}
/**
 * Returns the distinct snapshot names as Name elements; no request arguments are read.
 */
private void listSnapShotNames(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// extract snapshots
		Vector snapShotNames=dao.selectAllDistinctSnapShotNames(); 

		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\">");
		out.println("<SnapShotList>");
		int qty=snapShotNames.size();
		for(int i=0;i<qty;i++) {
			outputTag(out,"Name",(String)snapShotNames.elementAt(i));
		} 
		out.println("</SnapShotList>");
		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"listSnapShots: " + ex);  
	}	
}
/**
 * Creates a push-install job for a bundle (or bundle group) onto a station (or station group),
 * with one task for each station-bundle pair, stored through InstallationManager.
 */
private void installBundle(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
		String stationID="";
		String bundleName="";
		String jobName="";

		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get station ID
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("StationID");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'StationID'");
		// StationID and Bundle are required and may each name either a single item or a group;
		// JobName is optional and becomes the job description, empty if absent.
		stationID=iele.getText();
		
		// get bundle name
		iele=interchangeRequest.firstOccurrenceOf("Bundle");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'Bundle'");
		bundleName=iele.getText();
		
		// get job name
		iele=interchangeRequest.firstOccurrenceOf("JobName");
		if(iele != null) jobName = iele.getText();
		
		// resolve bundle and station names, which may name groups
		DataConnection connection=context.getConnection();
		DataAccess dao=DatabaseFactory.getAccess(connection);
		Vector bundleIDs=null;
		Vector stationIDs=null;
		StationImpl station=null;
		// Group names are compared case-insensitively and the first match wins; the group's active
		// bundle names then replace the single name.
		Vector groups=dao.selectBundleGroups();
		for(int i=0;i<groups.size();i++) {
			Group group=(Group)groups.elementAt(i);	
			if(bundleName.equalsIgnoreCase(group.getName())) {
				bundleIDs = dao.selectActiveBundleNamesForGroup(group.getID());
				break;
			}
		}
		// Station groups resolve the same way, yielding station objects for that group rather than
		// IDs.
		groups=dao.selectStationGroups();
		for(int i=0;i<groups.size();i++) {
			Group group=(Group)groups.elementAt(i);	
			if(stationID.equalsIgnoreCase(group.getName())) {
				stationIDs = dao.selectStationsForGroup(group.getID());
				break;
			}
		}
		// With no matching group, or a group that resolves to nothing, the name is treated as one
		// bundle, which must have at least one active bundle info; the vector keeps the name, not
		// the info.
		if(bundleIDs == null || bundleIDs.size()==0) {
			Vector bundles = dao.selectActiveBundleInfoByName(bundleName);
			if(bundles == null || bundles.size() == 0) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");
			bundleIDs = new Vector();
			bundleIDs.addElement(bundleName);
		} 
		// The fallback stores the StationImpl itself, since the task loop casts every element to
		// StationImpl to read its ID.
		if(stationIDs == null || stationIDs.size()==0) {
			station = dao.selectStation(stationID);
			if(station == null) throw new ServerException(103,"Station Not Found");
			stationIDs = new Vector();
			stationIDs.addElement(station);
		}
		
		// create job and task for each station-bundle
		PushInstallJob job=new PushInstallJob();
		// principalUser was set by verifyRequesterAccess at the start of this handler, so the job
		// records the authenticated requester.
		job.setUserInitiated(principalUser);
		job.setDescription(jobName);
		// latest completion date is 30 days from now
		Date date = new Date((new Date()).getTime() + 2592000000L);
		job.setDateNotLaterThan(date);
		int count=0;
		// The task count is stations × bundles; for example a 3-station group and a 2-bundle group
		// give 6 tasks, each with an empty version and request type 1.
		for(int i=0;i<stationIDs.size();i++) {
			String stationIDEntry=((StationImpl)stationIDs.elementAt(i)).getID();
			for(int j=0;j<bundleIDs.size();j++) {
				String bundleIDEntry=(String)bundleIDs.elementAt(j);
				PushInstallTask task=new PushInstallTask();
				task.setBundleName(bundleIDEntry);
				task.setBundleVersion("");
				task.setStationID(stationIDEntry);
				task.setRequestType(1);
				job.addTask(task);
				count++;
			}
		}

		// save job
		if(count > 0) {
			// The manager gets the raw DataConnection rather than a DataAccess, so job storage
			// goes through its own path.
			InstallationManager manager=new InstallationManager(connection);
			manager.addPushInstallJob(job);
		}

		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"installBundle: " + ex);  
	}	
}
/**
 * Lists snapshots with their platform attributes and URI, all of them when the Name element is
 * absent or empty, otherwise only those selected by that name.
 */
private void listSnapShots(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// extract snapshots
		String name="";
		Vector snapShots=null;
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("Name");
		if(iele != null) name=iele.getText();
		if(name.length() == 0) snapShots = dao.selectAllSnapShots();
		else snapShots = dao.selectSnapShotByName(name);

		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\">");
		out.println("<SnapShotList>");
		SnapShotImpl snapShot=null;
		int qty=snapShots.size();
		for(int i=0;i<qty;i++) {
			// Every field goes through the string outputTag overload, so values are escaped by
			// Tools.stringToPcData.
			snapShot=(SnapShotImpl)snapShots.elementAt(i);
			out.println("<SnapShot>");
			outputTag(out,"Name",snapShot.getName());
			outputTag(out,"Processor",snapShot.getProcessor());
			outputTag(out,"AddressLength",snapShot.getAddressLength());
			outputTag(out,"Endian",snapShot.getEndian());
			outputTag(out,"OS",snapShot.getOS());
			outputTag(out,"OSVersion",snapShot.getOSVersion());
			outputTag(out,"ImplType",snapShot.getImplType());
			outputTag(out,"VM",snapShot.getVM());
			outputTag(out,"Language",snapShot.getLanguage());
			outputTag(out,"Country",snapShot.getCountry());
			outputTag(out,"Description",snapShot.getDescription());
			outputTag(out,"URI",snapShot.getSnapShotURI());
			out.println("</SnapShot>");
		} 
		out.println("</SnapShotList>");
		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"listSnapShots: " + ex);  
	}	
}
/**
 * Lists every station with its network details and, inside a Session element, the user and
 * timestamps of its current session if one exists.
 */
private void listStations(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// extract stations
		Vector stations=dao.selectAllStations();
	
		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\">");
		out.println("<StationList>");
		int qty=stations.size();
		for(int i=0;i<qty;i++) {
			StationImpl station=(StationImpl)stations.elementAt(i);
			out.println("<Station>");
			outputTag(out,"StationID",station.getID());
			outputTag(out,"NetAddress",station.getNetworkAddress());
			outputTag(out,"ServiceName",station.getServiceName());
			outputTag(out,"ServicePort",station.getServicePort());
			outputTag(out,"ClientVersion",station.getClientVersion());
			
			// output session info
			out.println("<Session>");
			// One extra database query runs per station to fetch its session.
			SessionImpl session=dao.selectStationSession(station);
			// With no session the Session element is still written, but empty.
			if(session == null) {
				// nothing to do
			}
			else {
				// When a session exists, its user and both dates must be non-null, since each is
				// dereferenced here.
				outputTag(out,"SessionUserID",session.getUserImpl().getID());
				outputTag(out,"DateCreated",session.getDateCreated().toString());
				outputTag(out,"DateLastAccess",session.getDateLastAccess().toString());
			}
			out.println("</Session>");
			
			out.println("</Station>");
		}
		out.println("</StationList>");
		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"listStations: " + ex);  
	}	
}
/**
 * Lists every user account with its stored password and the three class flags decoded from the
 * type bit mask.
 */
private void listUsers(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// extract users
		Vector users=dao.selectAllUsers();
	
		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\">");
		out.println("<UserList>");
		UserImpl user=null;
		int qty=users.size();
		for(int i=0;i<qty;i++) {
			user=(UserImpl)users.elementAt(i);
			out.println("<User>");
			outputTag(out,"UserID",user.getID());
			outputTag(out,"Passcode",user.getPassword());
			outputTag(out,"FirstName",user.getFirstName());
			outputTag(out,"LastName",user.getLastName());
			out.println("<Class>");
			// The bits decode as in addUser: type 6 (2|4), for example, reports Administrator NO,
			// Developer YES, Client YES.
			outputTag(out,"Administrator",((user.getType() & 1) == 1));
			outputTag(out,"Developer",((user.getType() & 2) == 2));
			outputTag(out,"Client",((user.getType() & 4) == 4));
			out.println("</Class>");
			out.println("</User>");
		}
		out.println("</UserList>");
		out.println("</Reply>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"listUsers: " + ex);  
	}	
}
/**
 * Writes one Bundle element with the platform attributes, resource list and registry fields of a
 * bundle info; listBundles and listSnapShotContents share it so both emit the same layout.
 */
private void outputBundleInfo(EServerOutputStream out,BundleInfoImpl info) throws java.lang.Exception,IOException,ServerException {
	out.println("<Bundle>");
		out.println("<IVEAttrs>");
		outputTag(out,"BundleName",info.getName());
		outputTag(out,"BundleVersion",info.getVersion());
		outputTag(out,"Processor",info.getProcessor());
		outputTag(out,"AddressLength",info.getAddressLength());
		outputTag(out,"Endian",info.getEndian());
		outputTag(out,"OS",info.getOS());
		outputTag(out,"OSVersion",info.getOSVersion());
		outputTag(out,"ImplType",info.getImplType());
		outputTag(out,"VM",info.getVM());
		outputTag(out,"Language",info.getLanguage());
		outputTag(out,"Country",info.getCountry());
		out.println("</IVEAttrs>");
		out.println("<IVERes>");
		Vector resources=info.getResources();
		for(int i=0;i<resources.size();i++) {
			BundleResource resource=(BundleResource)resources.elementAt(i); 
			String qty="";
			if(resource.getQuantity() >= 0) qty = "" + resource.getQuantity();
			out.println("  <Resource>");
			outputTag(out,"Name",resource.getName());
			outputTag(out,"Quantity",qty);
			out.println("  </Resource>");
		} 
		out.println("</IVERes>");
		outputTag(out,"URI",info.getBundleURI());
		// Status 45 is what this class reports as Enabled=YES; any other status writes NO, and
		// updateBundleStatus uses the same value.
		outputTag(out,"Enabled",info.getStatus()==45);
		outputTag(out,"Replaces",info.getReplacesID());
		outputTag(out,"DateRegistered",info.getDateRegisteredAsString());
		outputTag(out,"DateReleased",info.getDateReleasedAsString());
		outputTag(out,"DateLastAccess",info.getDateLastAccessedAsString());
		outputTag(out,"Size",info.getBundleSize());
		outputTag(out,"BundleType",info.getBundleType());
		outputTag(out,"ManifestID",info.getManifestID());
		outputTag(out,"RomVersion",info.getRomVersion());
		outputTag(out,"RomImageVersion",info.getRomImageVersion());
	out.println("</Bundle>");
}
/**
 * Reads the bundle's stored archive, pulls out its manifest and writes each header as a
 * ManifestEntry element, leaving out the headers that getBundleDetail already reports in its own
 * sections.
 */
private void outputManifestInfo(DataAccess dao,BundleInfoImpl info,EServerOutputStream out) throws ServerException  {
	BufferedReader br=null;
	ByteArrayInputStream bais=null;
	int i=0;
	String bufContent="";
	
// Any failure inside, including the ServerExceptions thrown below, is caught by the catch at the
// end and replaced with STATUS_BUNDLE_INVALID.
try {
	// get bundle
	BundleImpl bundle=dao.selectBundleByKey(info.getBundleKey());
	if(bundle == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");
	byte[] bundleData=bundle.getBundleData();
	
	// get manifest content
	bais=new ByteArrayInputStream(bundleData);
	byte[] manifestData=ZIPCompression.decompressEntryIgnoreCase("META-INF/MANIFEST.MF",bais);
	if(manifestData == null) throw new ServerException(STATUS_BUNDLE_INVALID,"Bundle Not Found");
	bais.close();
	
	// create reader
	br=new BufferedReader(new InputStreamReader(new ByteArrayInputStream(manifestData)));
	out.println("<BundleManifest>");

	// find and extract next attribute 
	String buf = br.readLine();
	while(buf != null) {
	
		// check for multiline attribute
		bufContent=buf;
		buf = br.readLine();
		// Lines starting with a space continue the previous header; the leading space is dropped
		// and the rest appended, so "Import-Package: a," followed by " b" becomes "Import-Package:
		// a,b".
		while(buf != null && buf.length() > 0 && buf.charAt(0) == ' ') {
			bufContent += buf.substring(1);
			buf = br.readLine();
		}
	
		// extract attribute
		String attrName=bufContent;
		String attrValue="";
		// Only ": " splits name from value; a line without that separator, or starting with it,
		// keeps the whole line as the name and an empty value.
		if((i=bufContent.indexOf(": ")) > 0) {
			attrName=bufContent.substring(0,i);
			if(attrName.length() < bufContent.length()) 
			attrValue=bufContent.substring(i+2).trim();
		}
			
		// output attribute
		if(attrName==null || attrName.length()==0);
		else if(attrName.equalsIgnoreCase("Bundle-Name"));
		else if(attrName.equalsIgnoreCase("Bundle-Version"));
		else if(attrName.equalsIgnoreCase("Bundle-Description"));
		else if(attrName.equalsIgnoreCase("Import-Package"));
		else if(attrName.equalsIgnoreCase("Export-Package"));
		else if(attrName.equalsIgnoreCase("Import-Service"));
		else if(attrName.equalsIgnoreCase("Export-Service"));
		else out.println("  <ManifestEntry Key=\"" + attrName + "\"" + " " + "Value" + "=\"" + Tools.stringToPcData(attrValue) + "\"" + "/>");
	} 		
	
	out.println("</BundleManifest>");
}
catch(Exception ex) {
	// The stack trace is printed to standard error before the failure is reported with a generic
	// STATUS_BUNDLE_INVALID message.
	ex.printStackTrace();
	throw new ServerException(STATUS_BUNDLE_INVALID,"Bundle Invalid");
}
finally {
	// The first stream is closed again here so it is released on every path; closing a
	// ByteArrayInputStream twice has no effect.
	try {
		if(bais!=null)bais.close();
	}
	catch(Exception ex) {}
}
}
/**
 * Writes the int in decimal through the string overload, so numbers are escaped the same way as
 * text.
 */
private void outputTag(EServerOutputStream out,String tagName, int value) throws IOException,ServerException {
	outputTag(out,tagName,"" + value);
}
/**
 * Each element is one line; only the value passes through Tools.stringToPcData, so tag names must
 * already be valid element names.
 */
private void outputTag(EServerOutputStream out,String tagName, String value) throws IOException,ServerException {
	out.println("<" + tagName + ">" + Tools.stringToPcData(value) + "</" + tagName + ">");	
}
private void outputTag(EServerOutputStream out,String tagName, boolean value) throws IOException,ServerException {
	// Booleans are written as the literal words YES and NO, the same words the Y-prefix checks in
	// addUser and updateUser accept.
	String strValue = (value ? "YES" : "NO"); 
	outputTag(out,tagName,strValue);	
}
/**
 * Deletes a bundle by URI, but only when no snapshot refers to it; otherwise it fails with
 * STATUS_SNAPSHOT_REFERENCES and names the referring snapshots.
 */
private void removeBundle(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get URI
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("URI");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'URI'");
		String bndURI=iele.getText();
		
		// find bundle
		BundleInfoImpl bundleInfo=dao.selectBundleInfoByBndURI(bndURI);
		if(bundleInfo == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");

		// ensure no snapshots are referencing this bundle
		Vector snapShots=dao.selectSnapshotReferencesForBundle(bundleInfo.getBundleKey());
		// The error text lists snapshot names comma-separated in parentheses: two snapshots A and
		// B give "Bundle is referenced by SnapShots: (A,B)", and one gives the singular form.
		if(snapShots != null && snapShots.size() > 0) {
			String errorMessage=null;
			if(snapShots.size() > 1) errorMessage = "Bundle is referenced by SnapShots: (";
			else errorMessage = "Bundle is referenced by SnapShot: (";
			for(int i=0;i<snapShots.size();i++) {
				SnapShotImpl snapShot=(SnapShotImpl)snapShots.elementAt(i);
				if(i > 0) errorMessage += ",";
				errorMessage += snapShot.getName();
			}
			errorMessage=errorMessage + ")";
			throw new ServerException(STATUS_SNAPSHOT_REFERENCES,errorMessage);
		}

		// delete bundle 
		dao.deleteBundle(bundleInfo.getBundleKey());
		
		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		// Unlike the other handlers, only the exception message is kept here, not its class name.
		throw new ServerException(INTERNAL_ERROR,"removeBundle: " + ex.getMessage());  
	}	
}
/**
 * Deletes a snapshot identified by URI, resolving the URI to an ID through a scratch SnapShotImpl
 * as listSnapShotContents does.
 */
private void removeSnapShot(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
		
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// extract snapshot
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("URI");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'URI'");
		String snapShotURI=iele.getText();

		// extract snapshot using ID
		SnapShotImpl snapShot=new SnapShotImpl();
		snapShot.setSnapShotURI(snapShotURI);
		// Deletion uses the ID of the stored snapshot, after its existence has been confirmed.
		SnapShotImpl existingSnapShot=dao.selectSnapShotByID(snapShot.getID());
		if(existingSnapShot == null) throw new ServerException(STATUS_SNAPSHOT_NOT_FOUND,"SnapShot Not Found - " + snapShot.getID());

		// delete snapshot 
		dao.deleteSnapShot(existingSnapShot.getID());
		
		// create post response
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"removeSnapShot: " + ex);  
	}	
}
/**
 * Deletes a station by ID after checking that it exists, so an unknown ID reports
 * STATUS_STATION_NOT_FOUND instead of a silent no-op.
 */
private void removeStation(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get station ID
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("StationID");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'StationID'");
		String stationID=iele.getText();
	
		// determine if station exists
		StationImpl existingStation=dao.selectStation(stationID);
		if(existingStation == null) throw new ServerException(STATUS_STATION_NOT_FOUND,"Station Does Not Exist: '" + stationID + "'");
		
		// delete station
		dao.deleteStation(stationID);
	
		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"removeSnapShot: " + ex);  
	}	
}
/**
 * Deletes a user account by ID after an existence check; the ID is used untrimmed, unlike addUser
 * and updateUser, which trim it.
 */
private void removeUser(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get user ID
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("UserID");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'UserID'");
		String userID=iele.getText();
	
		// determine if user account exists
		UserImpl existingUser=dao.selectUser(userID);
		if(existingUser == null) throw new ServerException(STATUS_USER_NOT_FOUND,"User ID Not Found: '" + userID + "'");
		
		// delete user account
		dao.deleteUser(userID);
	
		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"removeSnapShot: " + ex);  
	}	
}
/**
 * Maps attribute keys to snapshot setters; matching is case-sensitive and unknown keys are
 * ignored. The key BundleName sets the snapshot's name.
 */
private void setAttribute(SnapShot snapShot,String key,String value) {
	if(key.equals("BundleName")) snapShot.setName(value);
	else if(key.equals("Processor")) snapShot.setProcessor(value);
	else if(key.equals("AddressLength")) snapShot.setAddressLength(value);
	else if(key.equals("Endian")) snapShot.setEndian(value);
	else if(key.equals("OS")) snapShot.setOS(value);
	else if(key.equals("OSVersion")) snapShot.setOSVersion(value);
	else if(key.equals("ImplType")) snapShot.setImplType(value);
	else if(key.equals("VM")) snapShot.setVM(value);
	else if(key.equals("Language")) snapShot.setLanguage(value);
	else if(key.equals("Country")) snapShot.setCountry(value);
}
/**
 * Maps attribute keys to bundle info setters in the same way as setAttribute, adding
 * BundleVersion; unknown or differently cased keys change nothing.
 */
private void setBundleAttribute(BundleInfo bundleInfo,String key,String value) {
	if(key.equals("BundleName")) bundleInfo.setName(value);
	else if(key.equals("BundleVersion")) bundleInfo.setVersion(value);
	else if(key.equals("Processor")) bundleInfo.setProcessor(value);
	else if(key.equals("AddressLength")) bundleInfo.setAddressLength(value);
	else if(key.equals("Endian")) bundleInfo.setEndian(value);
	else if(key.equals("OS")) bundleInfo.setOS(value);
	else if(key.equals("OSVersion")) bundleInfo.setOSVersion(value);
	else if(key.equals("ImplType")) bundleInfo.setImplType(value);
	else if(key.equals("VM")) bundleInfo.setVM(value);
	else if(key.equals("Language")) bundleInfo.setLanguage(value);
	else if(key.equals("Country")) bundleInfo.setCountry(value);
}
/**
 * Sets a bundle enabled (status 45) or disabled (status 46) and writes the info back only when the
 * status actually changes.
 */
private void updateBundleStatus(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get DAO
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		
		// get URI
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("URI");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'URI'");
		String bndURI=iele.getText();
		
		// find bundle
		BundleInfoImpl bundleInfo=dao.selectBundleInfoByBndURI(bndURI);
		if(bundleInfo == null) throw new ServerException(STATUS_NOSUCHBUNDLE,"Bundle Not Found");

		// get enable status
		boolean enabled=false;
		iele=interchangeRequest.firstOccurrenceOf("Enabled");
		if(iele != null) {
			if(iele.getText().startsWith("Y")) enabled = true;
			else if(iele.getText().startsWith("N")) enabled = false;
			else throw new ServerException(STATUS_INVALIDREQUEST,"Value Not Supported: 'Enabled'");
		}
		
		// update status if necessary
		if(enabled && bundleInfo.getStatus()==45) {
			// already enabled so nothing to do
		}
		else if(!enabled && bundleInfo.getStatus()!=45) {
			// not enabled so nothing to do
		}
		else {
			if(enabled) {
				bundleInfo.setStatus(45);
			}
			else {
				// ensure no snapshots are referencing this bundle
				Vector snapShots=dao.selectSnapshotReferencesForBundle(bundleInfo.getBundleKey());
				if(snapShots != null && snapShots.size() > 0) {
					String errorMessage=null;
					if(snapShots.size() > 1) errorMessage = "Disable Not Allowed: Bundle is referenced by SnapShots: (";
					else errorMessage = "Disable Not Allowed: Bundle is referenced by SnapShot: (";
					for(int i=0;i<snapShots.size();i++) {
						SnapShotImpl snapShot=(SnapShotImpl)snapShots.elementAt(i);
						if(i > 0) errorMessage += ",";
						errorMessage += snapShot.getName();
					}
					errorMessage=errorMessage + ")";
					throw new ServerException(STATUS_SNAPSHOT_REFERENCES,errorMessage); 
				}
				bundleInfo.setStatus(46);
			}
			dao.updateBundleInfo(bundleInfo);
		}

		// create post response stream
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"removeBundle: " + ex);  
	}	
}
/**
 * Updates an existing account, changing only the fields whose elements are present; each class
 * flag present either sets or clears its bit.
 */
private void updateUser(ClientRequest request) throws ServerException {			
	try	{
		request.getHttpRequest();
		ServletResponse httpResponse=request.getHttpResponse();		
		InterchangeDocument interchangeRequest=request.getRequestDocument();
		Hashtable attrs=request.getRequestAttributes();  
	
		// verify requester access
		verifyRequesterAccess(attrs);
	
		// get user ID
		InterchangeElement iele=interchangeRequest.firstOccurrenceOf("UserID");
		if(iele == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'UserID'");
		String userID=iele.getText().trim();
	
		// determine if user account exists
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		UserImpl user=dao.selectUser(userID);
		if(user == null) throw new ServerException(STATUS_USER_NOT_FOUND,"User ID Not Found: '" + userID + "'");
		
		// get password
		iele=interchangeRequest.firstOccurrenceOf("Passcode");
		// An absent element leaves the stored value unchanged, while a present but empty one
		// overwrites it with the empty string.
		if(iele != null) user.setPassword(iele.getText().trim());
				
		// get first name
		iele=interchangeRequest.firstOccurrenceOf("FirstName");
		if(iele != null) user.setFirstName(iele.getText().trim());

		// get last name
		iele=interchangeRequest.firstOccurrenceOf("LastName");
		if(iele != null) user.setLastName(iele.getText().trim());

		// get class
		int type=user.getType();
		iele=interchangeRequest.firstOccurrenceOf("Administrator");
		if(iele != null) type=(iele.getText().startsWith("Y") ? (type | 1) : (type & ~1));
		iele=interchangeRequest.firstOccurrenceOf("Developer");
		if(iele != null) type=(iele.getText().startsWith("Y") ? (type | 2) : (type & ~2));
		iele=interchangeRequest.firstOccurrenceOf("Client");
		if(iele != null) type=(iele.getText().startsWith("Y") ? (type | 4) : (type & ~4));
		// only an administrator makes an administrator
		if((type & 1) == 1 && (user.getType() & 1) != 1 && !principalAdministrator) throw new ServerException(STATUS_USER_NOT_AUTHORIZED,"User - Insufficient Access");
		if(type != user.getType()) user.setType(type);
		
		// update user account
		dao.updateUser(user);
	
		// create post response
		httpResponse.setContentType("text/xml");
		EServerOutputStream out=new EServerOutputStream(httpResponse.getOutputStream());
		out.println("<Message>");
		out.println("<Reply Status=\"0\"/>");
		out.println("</Message>");
		out.close();		
	}
	catch(ServerException svrEx) {throw svrEx;}
	catch(Exception ex) {
		throw new ServerException(INTERNAL_ERROR,"removeSnapShot: " + ex);  
	}	
}
/**
 * Authenticates the requester from the CommonName and Proof request attributes, records who they
 * are in principalUser and principalAdministrator, and admits only users with the developer or
 * administrator bit.
 */
private void verifyRequesterAccess(Hashtable attrs) throws ServerException {
	// determine if client is valid
	String commonName=(String)attrs.get("CommonName");
	if(commonName == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'CommonName'");
	String password=(String)attrs.get("Proof");
	if(password == null) throw new ServerException(STATUS_INVALIDREQUEST,"Missing Argument: 'Proof'");

	// principalUser is recorded before the password is checked, so it holds the claimed name even
	// when authentication then fails.
	this.principalUser=commonName;
	
	// verify user				
	UserImpl user=null;
	try {
		// Every failure in this block, the not-found ServerException included, is rethrown as
		// STATUS_USER_NOT_FOUND carrying the original message.
		DataAccess dao=DatabaseFactory.getAccess(context.getConnection());
		user=dao.selectUser(commonName);
		if(user == null) throw new ServerException(STATUS_USER_NOT_FOUND,"User Not Found");
	}
	catch(Exception ex) {
		throw new ServerException(STATUS_USER_NOT_FOUND,ex.getMessage());
	}
	// Proof is compared byte for byte with the stored password, both encoded with the platform
	// default charset; any difference in length or content fails.
	if(!MessageDigest.isEqual(user.getPassword().getBytes(),password.getBytes())) throw new ServerException(STATUS_USER_NOT_AUTHENTICATED,"Invalid password");
	// The administrator flag is set before the class check, so a user with bit 1 passes the next
	// line even without bit 2.
	this.principalAdministrator=(user.getType() & 1) == 1;
	// only developers and administrators are allowed
	if((user.getType() & 2) != 2 && (user.getType() & 1) != 1) throw new ServerException(STATUS_USER_NOT_AUTHORIZED,"User - Insufficient Access");
}
}
