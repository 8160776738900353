package com.ibm.ive.eccomm.server.database.jdbc;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.PushInstallJob;
import com.ibm.ive.eccomm.server.impl.common.PushInstallTask;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;
import com.ibm.ive.eccomm.server.impl.common.SpecVersion;
import com.ibm.ive.eccomm.server.impl.common.Version;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleResourceImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.StationImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.UserImpl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCAccess
	implements DataAccess, ServerConstants{

	protected DataConnection dataConnection=null;
	protected Connection connection     =null;	
    
	

    public synchronized void deleteUsrGrpMembership(String usrID) throws Exception{
        String query = null;
        PreparedStatement stmt = null;
        try{
            query = "Delete from UsrGrpMembership where Ugm_UsrID = ? ";
            stmt = connection.prepareStatement(query);
            stmt.setString(1,usrID);
            stmt.executeUpdate();
            stmt.close();
        }catch (SQLException e){
            throw new Exception("Database Error - Delete User from GroupMembership failure: "+ e.getSQLState()+" / "+e.getMessage());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }        
    }


	/**
	 * Checks whether a station right exists. Supported combination types:
	 * 6: bundle group / station group
	 * 7: bundle group / station
	 * 8: bundle / station group
	 * 9: bundle / station
	 */
	public boolean doesStationRightExists(int aRightType, RightContainer aContainer ) throws Exception {

		String field1	    = null;	
		String field2 	    = null;
				
		if (aRightType == 6){
				field1 = " Sri_BndGroupID ";
				field2 = " Sri_StaGroupID ";
			}
		else if (aRightType == 7){
			field1 = " Sri_BndGroupID ";
			field2 = " Sri_StaID ";					
		}
		else if(aRightType == 8){
			field1 = " SriBndName ";
			field2 = " Sri_StaGroupID ";					
		}
		else if(aRightType == 9){
			field1 = " SriBndName ";
			field2 = " Sri_StaID ";			
		}else{			
			throw new Exception("Invalid Rights-Combination type in : doesStationRightExists(..,..)");
		}
		String where = " where "+field1+" = '"+aContainer.getRightFor()+"' AND "+
				  field2+" = '"+aContainer.getRightTo()+"' ";

		if (this.selectStationRightsCount(where)==0){
			return false;
		}
		
		return true;		
	}
	/**
	 * Checks whether a user right exists. Supported combination types:
	 * 6: bundle group / user group
	 * 7: bundle group / user
	 * 8: bundle / user group
	 * 9: bundle / user
	 */
	public boolean doesUserRightExists(int aRightType, RightContainer aContainer ) throws Exception {

		String field1	    = null;	
		String field2 	    = null;
		
		if (aRightType == 6){
				field1 = " Uri_BndGroupID ";
				field2 = " Uri_UsrGroupID ";
		}
		else if (aRightType == 7){
			field1 = " Uri_BndGroupID ";
			field2 = " Uri_UsrID ";					
		}
		else if(aRightType == 8){
			field1 = " UriBndName ";
			field2 = " Uri_UsrGroupID ";					
		}
		else if(aRightType == 9){
			field1 = " UriBndName ";
			field2 = " Uri_UsrID ";			
		}else{			
			throw new Exception("Invalid Rights-Combination type in : doesUserRightExists(..,..)");
		}
		String where = " where "+field1+" = '"+aContainer.getRightFor()+"' AND "+
				  field2+" = '"+aContainer.getRightTo()+"' ";

		if (this.selectUserRightsCount(where)==0){
			return false;
		}
		
		return true;		
	}


    private BundleImpl getBundleFromResult(ResultSet rs) throws SQLException, Exception{

        BundleImpl bundle = new BundleImpl(this.dataConnection);
        
        bundle.setName(rs.getString(1));
        bundle.setVersion(rs.getString(2));
        bundle.setProcessor(rs.getString(3));
        bundle.setAddressLength(rs.getString(4));
        bundle.setEndian(rs.getString(5));
        bundle.setOS(rs.getString(6));
        bundle.setOSVersion(rs.getString(7));
        bundle.setImplType(rs.getString(8));
        bundle.setVM(rs.getString(9));
        bundle.setLanguage(rs.getString(10));
        bundle.setCountry(rs.getString(11));
        bundle.setReplacesID(rs.getString(12));
        bundle.setDateRegistered(rs.getString(13));
        bundle.setDateLastAccessed(rs.getString(14));
        bundle.setDateReleased(rs.getString(15));
        bundle.setStatus(rs.getInt(16));
        bundle.setDescription(rs.getString(17));
        bundle.setBundleSize(rs.getInt(18));
        bundle.setBundleType(rs.getInt(19));
        bundle.setManifestID(rs.getString(20));
        bundle.setRomVersion(rs.getString(21));
        bundle.setBundleKey(rs.getString(22));
        bundle.setBundleData(rs.getBytes(23));
            
        return bundle;
    }
    
    private BundleInfoImpl getBundleInfoFromResult(ResultSet rs) throws SQLException, Exception{
        BundleInfoImpl bi = new BundleInfoImpl(this.dataConnection);
        
        bi.setName(rs.getString(1));
        bi.setVersion(rs.getString(2));
        bi.setProcessor(rs.getString(3));
        bi.setAddressLength(rs.getString(4));
        bi.setEndian(rs.getString(5));
        bi.setOS(rs.getString(6));
        bi.setOSVersion(rs.getString(7));
        bi.setImplType(rs.getString(8));
        bi.setVM(rs.getString(9));
        bi.setLanguage(rs.getString(10));
        bi.setCountry(rs.getString(11));
        bi.setReplacesID(rs.getString(12));
        bi.setDateRegistered(rs.getString(13));
        bi.setDateLastAccessed(rs.getString(14));
        bi.setDateReleased(rs.getString(15));
        bi.setStatus(rs.getInt(16));
        bi.setDescription(rs.getString(17));
        bi.setBundleSize(rs.getInt(18));
        bi.setBundleType(rs.getInt(19));
        bi.setManifestID(rs.getString(20));
        bi.setRomVersion(rs.getString(21));
        bi.setBundleKey(rs.getString(22));
            
        return bi;
    }

    private String getBundleInfoPK(String bndKey) throws Exception{
        BundleInfoImpl bi = new BundleInfoImpl(bndKey);
        return " BndName             = '"+bi.getName()+"' AND "+
            "BndVersion       = '"+(new Version(bi.getVersion()).asExpandedString())+"' AND "+	    
            "BndProcessor     = '"+bi.getProcessor()+"' AND "+
            "BndAddressLength = '"+bi.getAddressLength()+"' AND "+
            "BndEndian        = '"+bi.getEndian()+"' AND "+
            "BndOS            = '"+bi.getOS()+"' AND "+
            "BndOSVersion     = '"+(new Version(bi.getOSVersion()).asExpandedString())+"' AND "+
            "BndVM            = '"+bi.getVM()+"' AND "+
            "BndImplType      = '"+bi.getImplType()+"' AND "+
            "BndLanguage      = '"+bi.getLanguage()+"' AND "+
            "BndCountry       = '"+bi.getCountry()+"' ";
    }
    
    private String getBundleInfoSELECTFields(){
        return " BndName,BndVersion, BndProcessor,BndAddressLength,"+
               "BndEndian,BndOS,BndOSVersion,BndImplType,BndVM, BndLanguage, BndCountry,"+
               "BndReplacesID, BndDateRegistered,BndDateLastAccess,BndDateReleased,BndStatus,"+
               "BndDescription,BndSize,BndType,BndManifestID,BndRomVersion,BndKey ";
    }
    
    private PackageSpecification getBundlePackageFromResult(ResultSet rs) throws SQLException{
        PackageSpecification ps = new PackageSpecification();
        
        ps.setAssociatedBundleKey(rs.getString(1));
        
        ps.setName(rs.getString(2));
        ps.setSpecData(rs.getString(3));
        ps.setVersion(rs.getString(4));
        ps.setType(rs.getInt(5));
            
        return ps;
    }

    private String getBundlePackageSELECTFields(){
    	return " Bnp_BndKey, BnpName, BnpSpecData, BnpVersion, BnpType ";
    }
    
    private BundleRegInfo getBundleRegInfoFromResult(ResultSet rs) throws SQLException, Exception{
        BundleRegInfo bri = new BundleRegInfo();
        
        bri.setBndKey(rs.getString(1));
        bri.setName(rs.getString(2));
        bri.setVersion(rs.getString(3));
        bri.setDateRegistered(rs.getString(4));
        bri.setStatus(rs.getInt(5));
        bri.setUserSubmitted(rs.getString(6));
            
        return bri;
    }
    
    private String getBundleRegInfoSELECTFields(){
        return " Bnr_BndKey,BnrName,BnrVersion,BnrDateRegistered,BnrStatus,BnrUsrSubmitted ";
    }

    private BundleResourceImpl getBundleResourceFromResult(ResultSet rs) throws SQLException{
        BundleResourceImpl br = new BundleResourceImpl();
        
        br.setAssociatedBundleKey(rs.getString(1));
        br.setName(rs.getString(2));
        br.setQuantity(rs.getInt(3));
            
        return br;
    }
    
    private String getBundleResourceSELECTFields(){
        return " Bnr_BndKey, BnrName, BnrQuantity ";
    }
    
    private String getBundleSELECTFields(){
        return getBundleInfoSELECTFields()+", BndData ";
    }

    private ServiceSpecification getBundleServiceFromResult(ResultSet rs) throws SQLException{
        ServiceSpecification ss = new ServiceSpecification();
        
        ss.setAssociatedBundleKey(rs.getString(1));
        ss.setName(rs.getString(2));
        ss.setSpecData(rs.getString(3));
        ss.setVersion(rs.getString(4));
        ss.setType(rs.getInt(5));

            
        return ss;
    }
    
    private String getBundleServiceSELECTFields(){
        return " Bns_BndKey, BnsName, BnsSpecData, BnsVersion, BnsType ";
    }

    private Group getGroupFromResult(ResultSet rs) throws SQLException{
        Group groupInfo = new Group();
        
        groupInfo.setID(rs.getString(1));
        groupInfo.setName(rs.getString(2));
        groupInfo.setType(rs.getInt(3));

            
        return groupInfo;
    }
    
    private String getGroupSELECTFields(){
        return " GrpID, GrpName, GrpType ";
    }
    
    
    private PushInstallJob getPushInstallJobFromResult(ResultSet rs) throws SQLException, Exception{
        PushInstallJob pij = new PushInstallJob(this.dataConnection);
        
        pij.setJobID(rs.getString(1));
        pij.setUserInitiated(rs.getString(2));
        pij.setDescription(rs.getString(3));
        pij.setDateInitiated(rs.getString(4));
        pij.setDateNotLaterThan(rs.getString(5));
            
        return pij;
    }
    
    private String getPushInstallJobSELECTFields(){
        return " PijID,Pij_UsrID,PijDescription,PijDateInitiated,PijDateNotAfter ";
    }
    
    private PushInstallTask getPushInstallTaskFromResult(ResultSet rs) throws Exception{
        PushInstallTask pit = new PushInstallTask();
        
        pit.setTaskID(rs.getString(1));
        pit.setBundleName(rs.getString(2));
        pit.setBundleVersion(rs.getString(3));
        pit.setBundleURL(rs.getString(4));
        pit.setStationID(rs.getString(5));
        pit.setJobID(rs.getString(6));
        pit.setDatePlacedInProcess(rs.getString(7));
        pit.setRequestType(rs.getInt(8));
        pit.setStatus(rs.getInt(9));

            
        return pit;
    }
    
    private String getPushInstallTaskSELECTFields(){
        return " PitID,PitBndName,PitBndVersion,PitBndURL,Pit_StaID,"+
               "Pit_PijID,PitDatePlacedInPro,PitReqType,PitStatus ";
    }

    private SnapShotImpl getSnapShotFromResult(ResultSet rs) throws SQLException, Exception{
        SnapShotImpl snapShot = new SnapShotImpl();
        
        snapShot.setName(rs.getString(1));
        snapShot.setProcessor(rs.getString(2));
        snapShot.setAddressLength(rs.getString(3));
        snapShot.setEndian(rs.getString(4));
        snapShot.setOS(rs.getString(5));
        snapShot.setOSVersion(rs.getString(6));
        snapShot.setImplType(rs.getString(7));
        snapShot.setVM(rs.getString(8));
        snapShot.setLanguage(rs.getString(9));
        snapShot.setCountry(rs.getString(10));
        snapShot.setDateRegistered(rs.getString(11));
        snapShot.setDescription(rs.getString(12));
        snapShot.setID(rs.getString(13));
        snapShot.setData(rs.getBytes(14));
            
        return snapShot;
    }
    
    private String getSnapShotSELECTFields(){
        return " SnpName,SnpProcessor,SnpAddressLength,SnpEndian,SnpOS,SnpOSVersion,"+
               "SnpImplType,SnpVM, SnpLanguage, SnpCountry,SnpDateRegistered,SnpDescription,"+
               "SnpKey,SnpData";
    }

    private StationImpl getStationFromResult(ResultSet rs) throws SQLException{
        StationImpl station = new StationImpl();

        station.setID(rs.getString(1));
        station.setNetworkAddress(rs.getString(2));
        station.setServiceName(rs.getString(3));
        station.setClientVersion(rs.getString(4));
        station.setServicePort(rs.getInt(5));            
        
        return station;
    }
    
    
    private String getStationSELECTFields(){
        return " StaID, StaNetAddress, StaServiceName, StaClientVersion, StaServicePort ";
    }
    private UserImpl getUserFromResult(ResultSet rs) throws SQLException{
        UserImpl user = new UserImpl();
        
        user.setID(rs.getString(1));
        user.setPassword(rs.getString(2));
        user.setType(rs.getInt(3));
        user.setFirstName(rs.getString(4));
        user.setLastName(rs.getString(5));
        
        
        return user;
    }
    
    

    private String getUserSELECTFields(){
        return " UsrID, UsrPassword, UsrType, UsrFirstName, UsrLastName ";
    }
    

    public synchronized void insertBundle(BundleImpl aBundle)  throws Exception{
        PreparedStatement stmt = null;
        String query = 
            "Insert into Bundle (BndKey, BndName,BndVersion,BndProcessor,BndAddressLength,"+
            "BndEndian,BndOS,BndOSVersion,BndImplType,BndVM,BndLanguage,BndCountry,"+
            "BndReplacesID,BndDateRegistered,BndDateLastAccess,BndDateReleased,BndSize,"+
            "BndType,BndStatus,BndDescription,BndManifestID,BndRomVersion,BndData)  values "+
            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        try{
            stmt = connection.prepareStatement(query);
            
            stmt.setString(1,aBundle.getBundleKey());        
            stmt.setString(2,aBundle.getName());
            stmt.setString(3,(new Version(aBundle.getVersion()).asExpandedString()));
            
            stmt.setString(4,aBundle.getProcessor());
            stmt.setString(5,aBundle.getAddressLength());
            stmt.setString(6,aBundle.getEndian());
            
            stmt.setString(7,aBundle.getOS());
            stmt.setString(8,(new Version(aBundle.getOSVersion()).asExpandedString()));
            stmt.setString(9,aBundle.getImplType());
            stmt.setString(10,aBundle.getVM());
            stmt.setString(11,aBundle.getLanguage());
            stmt.setString(12,aBundle.getCountry());
            stmt.setString(13,aBundle.getReplacesID());
            stmt.setString(14,aBundle.getDateRegisteredAsString());
            stmt.setString(15,aBundle.getDateLastAccessedAsString());
            stmt.setString(16,aBundle.getDateReleasedAsString());
            stmt.setInt(17,aBundle.getBundleSize());
            stmt.setInt(18,aBundle.getBundleType());
            stmt.setInt(19,aBundle.getStatus());
            stmt.setString(20,aBundle.getDescription());
            stmt.setString(21,aBundle.getManifestID());
            stmt.setString(22,aBundle.getRomVersion());
            stmt.setBytes(23,aBundle.getBundleData());
            stmt.execute();
            stmt.close();
        }catch (SQLException e){
            e.printStackTrace();
            throw new Exception("Database Error - Insert Bundle failure: "+ e.getSQLState());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }
    }

    
    public synchronized void insertBundleGroup(String aBundleName, String aBundleGroupID) throws Exception{
        PreparedStatement stmt = null;
        String query = "Insert into BndGrpMembership (BgmBndName, Bgm_GrpID) values (?,?)";
        try{
            stmt = connection.prepareStatement(query);
            
            stmt.setString(1,aBundleName);
            stmt.setString(2,aBundleGroupID);
            stmt.execute();
            stmt.close();
        }catch (SQLException e){
            e.printStackTrace();
            throw new Exception("Database Error - Insert BndGrpMembership failure: "+ e.getSQLState()+" / "+e.getMessage());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }        
    }
    

    public synchronized void insertBundlePackage(PackageSpecification aBundlePackage) throws Exception{
        PreparedStatement stmt = null;
        String query = "Insert into BundlePackage (Bnp_BndKey, BnpName, BnpSpecData, BnpVersion, BnpType) values (?,?,?,?,?)";
        try{
            stmt = connection.prepareStatement(query);
            
            stmt.setString(1,aBundlePackage.getAssociatedBundleKey());
            stmt.setString(2,aBundlePackage.getName());
            stmt.setString(3,aBundlePackage.getSpecData());
            stmt.setString(4,(new SpecVersion(aBundlePackage.getVersion()).asExpandedString()));
            stmt.setInt(5,aBundlePackage.getType());
            stmt.execute();
            stmt.close();
        }catch (SQLException e){
            e.printStackTrace();
            throw new Exception("Database Error - Insert BundlePackage failure: "+ e.getSQLState());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }
    }
    
    public synchronized void insertBundleRegInfo(BundleRegInfo aBundleInfo)  throws Exception{
        PreparedStatement stmt = null;
        String query = 
            "Insert into BundleRegistry ( Bnr_BndKey,BnrName,BnrVersion,BnrDateRegistered,BnrStatus,BnrUsrSubmitted) "+
            " values (?,?,?,?,?,?)";

        try{
            stmt = connection.prepareStatement(query);
            
            stmt.setString(1,aBundleInfo.getBndKey());        
            stmt.setString(2,aBundleInfo.getName());
            stmt.setString(3,(new Version(aBundleInfo.getVersion()).asExpandedString()));
            
            stmt.setString(4,aBundleInfo.getDateRegisteredAsString());            
            stmt.setInt(5,aBundleInfo.getStatus());
            stmt.setString(6,aBundleInfo.getUserSubmitted());
            
            stmt.execute();
            stmt.close();
        }catch (SQLException e){
            e.printStackTrace();
            throw new Exception("Database Error - Insert BundleRegInfo failure: "+ e.getSQLState());
        }finally{
            try{
                if (stmt != null){
                	stmt.close();
                }
            }catch(SQLException e){
                throw new Exception("Database Error - SQL Exception SQLState: "+ e.getSQLState());
            }
        }
    }
}
