package com.ibm.ive.eccomm.common;

/**
 * Defines all status codes used in IVE Bundle Management Protocol.
 */
public interface IVEBMPConstants {

	/** Path for Remote Bundle Administration servlet. */
	public final static String RBA_SERVLET_PATH = "/RemoteBundleAdmin";
	/** Path for Job Manager servlet. */
	public final static String JOBMGT_SERVLET_PATH = "/JobManagement";

	/** Status code: Ok */
	public final static int STATUS_OK = 0;
	/** Status code: Unsupported version */
	public final static int STATUS_UNSUPPORTED_VERSION = 1;
	/** Status code: No access */
	public final static int STATUS_NOACCESS = 2;
	/** Status code: Payment required */
	public final static int STATUS_PAYMENTREQUIRED = 3;
	/** Status code: Invalid request */
	public final static int STATUS_INVALIDREQUEST = 4;
	/** Status code: System error */
	public final static int STATUS_SYSTEM_ERROR = 10;

	/** Status code: Authentication failed */
	public final static int STATUS_AUTHFAILED = 100;
	/** Status code: Unsupported authentication type */
	public final static int STATUS_UNSUPPORTED_AUTHTYPE = 101;
	/** Status code: Unsupported authentication algorithm */
	public final static int STATUS_UNSUPPORTED_AUTHALGORITHM = 102;
	/** Status code: Forbidden station */
	public final static int STATUS_FORBIDDEN_STATION = 103;
	/** Status code: Session does not exist */
	public final static int STATUS_NOSUCHSESSION = 104;
	/** Status code: Operation not allowed */
	public final static int STATUS_NOTALLOWED = 105;
	/** Status code: Session expired */
	public final static int STATUS_SESSIONEXPIRED = 106;

	/** Status code: Bundle does not exist */
	public final static int STATUS_NOSUCHBUNDLE = 110;
	/** Status code: Bundle is not compatible */
	public final static int STATUS_INCOMPATIBLE = 111;
	/** Status code: Insufficient resources */
	public final static int STATUS_INSUFFICIENTRESOURCES = 112;
	/** Status code: Conflict */
	public final static int STATUS_CONFLICT = 113;
	/** Status code: Bad key */
	public final static int STATUS_BADKEY = 114;

	/** Status code: Job queue is empty */
	public final static int STATUS_JOBQUEUEEMPTY = 120;
	/** Status code: Job does not exist */
	public final static int STATUS_NOSUCHJOB = 121;
	/** Status code: Bundle snapshot does not exist */
	public final static int STATUS_SNAPSHOT_NOT_FOUND = 122;
	/** Status code: Bundle snapshot already exist */
	public final static int STATUS_SNAPSHOT_EXISTS = 123;

}
