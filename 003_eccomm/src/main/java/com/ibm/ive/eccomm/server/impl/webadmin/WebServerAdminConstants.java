/*
 * Names the HTML template files that admin pages answer with and the $$NAME$$ markers placed
 * inside those templates. As interface constants they are implicitly public static final, and
 * WebTools implements the interface so it can use them unqualified. WebTools.checkDefaultCallback
 * fills markers of the same $$NAME$$ form with Tools.changeAll. A template matches a constant only
 * through the constant's string value, which for several constants differs from its name.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

/**
 * WebServerAdminConstants specifies some constants used during the administration
 * tasks of the eCC web server.
 */
//------------------------------ interface ----------------------------------------------------------------------------
public interface WebServerAdminConstants {
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ html pages -------------------------------------------------------------------------
String LOGIN_RESPONSE_FILE = "login.html"; // server response when displaying login page.
String ENABLE_COOKIE_RESPONSE_FILE = "nocookies.html";
String MAIN_MENU_RESPONSE_FILE = "mainmenu.html"; // server response when asked for the main menu page.
String ADD_USER_RESPONSE_FILE = "adduser.html";
String ALL_USER_RESPONSE_FILE = "alluser.html";
String SHOW_USER_RESPONSE_FILE = "showuser.html";
String ADD_STATION_RESPONSE_FILE = "addstation.html";
String ALL_STATION_RESPONSE_FILE = "allstation.html";
String SHOW_STATION_RESPONSE_FILE = "showstation.html";
String WELCOME_RESPONSE_FILE = "welcome.html";
String ALL_BUNDLE_RESPONSE_FILE = "allbundle.html";
String SW_MENU_RESPONSE_FILE = "swmenu.html";
String BUNDLE_BY_NAME_RESPONSE_FILE = "bundlebyname.html";
String BUNDLE_DETAIL_RESPONSE_FILE = "bundledetail.html";
String ERROR_MESSAGE_RESPONSE_FILE = "errormessage.html";
String SUBMIT_BUNDLE_RESPONSE_FILE = "submitbundle.html";
String DEV_MENU_RESPONSE_FILE = "devmenu.html";
String BUNDLE_RELEASE_RESPONSE_FILE = "bundlerelease.html";

String BUNDLE_REG_VIEW_RESPONSE_FILE = "bundleregview.html";

String BUNDLE_RES_RESPONSE_FILE = "bundleresources.html";
String BUNDLE_SPEC_RESPONSE_FILE = "bundlespec.html";
String USER_SESSIONS_RESPONSE_FILE = "usersessions.html";
String MESSAGE_LOG_RESPONSE_FILE = "messagelog.html";
String LOG_ENTRY_RESPONSE_FILE = "logentry.html";
String DEVICE_STATUS_RESPONSE_FILE = "devicestatus.html";
String ADD_GROUP_RESPONSE_FILE = "addgroup.html";
/**
 * The constant name is singular but the file is allgroups.html.
 */
String ALL_GROUP_RESPONSE_FILE = "allgroups.html";
String EDIT_GROUP_RESPONSE_FILE = "editgroup.html";
String GROUPS_FOR_USER_RESPONSE_FILE = "groupsforuser.html";
String GROUPS_FOR_STATION_RESPONSE_FILE = "groupsforstation.html";
/**
 * The file is groupsforbundle.html, without the NAME part that the constant's name has.
 */
String GROUPS_FOR_BUNDLE_NAME_RESPONSE_FILE = "groupsforbundle.html";
String PUSH_INSTALL_RESPONSE_FILE = "pushinstall.html";
String PUSH_INSTALL_JOB_RESPONSE_FILE = "pushinstalljob.html";
String PUSH_INSTALL_TASK_RESPONSE_FILE = "pushinstalltask.html";
String SET_USER_RIGHTS_RESPONSE_FILE = "setuserrights.html";
String USER_RIGHTS_RESPONSE_FILE = "userrights.html";
String DEVICE_BUNDLE_STATUS_RESPONSE_FILE = "devicebundlestatus.html";
String SET_STATION_RIGHTS_RESPONSE_FILE = "setstationrights.html";
String STATION_RIGHTS_RESPONSE_FILE = "stationrights.html";

String IMPLTYPE_LIST_RESPONSE_FILE = "impltypelist.html";
String IMPLTYPE_DETAILS_RESPONSE_FILE = "impltypedetails.html";
/**
 * The constant is spelled LOAD_IMPLYTYPE but names uploadimpltypes.html, so search by either
 * spelling when looking for its uses.
 */
String LOAD_IMPLYTYPE_RESPONSE_FILE = "uploadimpltypes.html";
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ html keywords ----------------------------------------------------------------------
String K_LOOP = "$$LOOP$$"; 
String K_SUB_LOOP_START = "$$SUB_LOOP_START$$"; 
String K_SUB_LOOP_END = "$$SUB_LOOP_END$$"; 
String K_REGISTERED = "$$REGISTERED$$"; 
/**
 * $$REGISTERED$$ is not a substring of $$NON_REGISTERED$$, because in the longer marker an
 * underscore, not $$, comes before REGISTERED. Replacing every occurrence of one therefore leaves
 * the other in place.
 */
String K_NON_REGISTERED = "$$NON_REGISTERED$$"; 
String K_MESSAGE = "$$MESSAGE$$";
//-------------------------------------------------------------------------------------------------------------------
//------------------------------ html descriptors -------------------------------------------------------------------
String D_URL_USERID = "$$URL-USERID$$"; 
String D_USERID = "$$USERID$$";   
String D_STATIONID = "$$STATIONID$$";
String D_ID = "$$ID$$";
String D_GROUPID = "$$GROUPID$$";
String D_FIRST_NAME = "$$FIRST_NAME$$";
String D_LAST_NAME = "$$LAST_NAME$$";
/**
 * Here the values are shortened: D_ADMIN, D_DEV and D_CLIENT stand for $$ADM$$, $$DEV$$ and
 * $$CLN$$, and templates must carry these short forms.
 */
String D_ADMIN = "$$ADM$$";
String D_DEV = "$$DEV$$";
String D_CLIENT = "$$CLN$$";
String D_DATE_CREATED = "$$DATE_CREATED$$";
String D_DATE_LAST_ACCESS = "$$DATE_LAST_ACCESS$$";
String D_DATE_REGISTERED = "$$DATE_REGISTERED$$";
String D_DATE_RELEASED = "$$DATE_RELEASED$$";
/**
 * Each marker ends in $$, so a short marker never occurs inside a longer one. For example,
 * $$DATE$$ is not a substring of $$DATE_CREATED$$, and replacing all of one leaves the other
 * intact.
 */
String D_DATE = "$$DATE$$";
String D_TIMESTAMP = "$$TIMESTAMP$$"; 
String D_SEVERITY = "$$SEVERITY$$"; 
String D_NO = "$$NO$$"; 
String D_KEY = "$$KEY$$"; 
String D_STATUS = "$$STATUS$$"; 
String D_TYPE = "$$TYPE$$"; 
String D_COLOR = "$$COLOR$$";
String D_TITLE = "$$TITLE$$";
String D_BUNDLE_URL = "$$BUNDLE_URL$$";       
String D_BUNDLE_URI = "$$BUNDLE_URI$$";  
String D_BUNDLE_STATUS = "$$BUNDLE_STATUS$$"; 
String D_BUNDLE_TYPE = "$$BUNDLE_TYPE$$";
String D_BUNDLE_NAME = "$$BUNDLE_NAME$$";
String D_BUNDLE_VERSION = "$$BUNDLE_VERSION$$";
/**
 * Likewise, $$BUNDLE_NAME$$ does not occur inside $$BUNDLE_NAME_REF$$, and $$BUNDLE_NAME_REF$$
 * does not occur inside $$BUNDLE_NAME_REF_VERS$$, so a substring replacement of one never touches
 * the others.
 */
String D_BUNDLE_NAME_REF = "$$BUNDLE_NAME_REF$$";
String D_BUNDLE_NAME_REF_VERS = "$$BUNDLE_NAME_REF_VERS$$";
String D_VERSION = "$$VERSION$$";
String D_BUNDLEID = "$$BUNDLEID$$";
String D_PROCESSOR = "$$PROCESSOR$$";
String D_ADDRESS_LENGTH = "$$ADDRESS_LENGTH$$";
String D_ENDIAN = "$$ENDIAN$$";
String D_OS = "$$OS$$";
String D_OS_VERSION = "$$OS_VERSION$$";
String D_VM = "$$VM$$";
String D_IMPL_TYPE = "$$IMPL_TYPE$$";
String D_LANGUAGE = "$$LANGUAGE$$";
String D_COUNTRY = "$$COUNTRY$$";
String D_ROM_VERSION = "$$ROM_VERSION$$";
String D_RAM_REQUIRED = "$$RAM_REQUIRED$$";
String D_REPLACES_ID = "$$REPLACES_ID$$";
String D_SIZE = "$$SIZE$$";
String D_ROOT_PATH = "$$ROOT_PATH$$";
String D_GROUP_NAME = "$$GROUP_NAME$$";
String D_GROUP_MEMBERS = "$$GROUP_MEMBERS$$";
String D_NETWORK_ADDRESS = "$$NETWORK_ADDRESS$$";
String D_CLIENT_VERSION = "$$CLIENT_VERSION$$";
String D_SERVICE_NAME = "$$SERVICE_NAME$$";
String D_SERVICE_PORT = "$$SERVICE_PORT$$";
String D_AVAILABLE_BUNDLE_NAME = "$$AVAILABLE_BUNDLE_NAME$$";
/**
 * The status markers use short values unlike their constant names: $$HOSTNAME$$, $$IP$$,
 * $$HWTYPE$$, $$HWMODEL$$ and $$HWID$$.
 */
String D_STATUS_HOSTNAME = "$$HOSTNAME$$";  
String D_STATUS_IPADDRESS = "$$IP$$"; 
String D_STATUS_HW_TYPE = "$$HWTYPE$$"; 
String D_STATUS_HW_MODEL = "$$HWMODEL$$"; 
String D_STATUS_HW_ID = "$$HWID$$"; 
String D_STATUS_TOTAL_RAM = "$$RAMINST$$"; 
/**
 * ROM figures use FLASH in their markers, total ROM being $$FLASHINST$$ and available ROM
 * $$FLASHAVL$$. The RAM markers are $$RAMINST$$ and $$RAMAVL$$.
 */
String D_STATUS_TOTAL_ROM = "$$FLASHINST$$";  
String D_STATUS_AVAILABLE_RAM = "$$RAMAVL$$"; 
String D_STATUS_AVAILABLE_ROM = "$$FLASHAVL$$";
String D_IMPLTYPE_COMPATIBILITY = "$$IMPLTYPE_COMPATIBILITY$$";
String D_ENABLED = "$$ENABLED$$";
/**
 * Unlike the other constants, these two are values to put into a page, not markers. "checked" is
 * the HTML attribute that pre-selects a checkbox, and BUNDLE_DISABLED is a single blank in its
 * place.
 */
String BUNDLE_ENABLED = "checked";
String BUNDLE_DISABLED = " ";

//-------------------------------------------------------------------------------------------------------------------
//------------------------------ end of interface -------------------------------------------------------------------
}
//-------------------------------------------------------------------------------------------------------------------
