/*
 * Reads a device's inventory reply document into a ClientStatus. It walks the children of the
 * first Reply element: BundleList entries supply URI and status pairs, and Registry entries supply
 * named settings such as host name, IP address, device type and memory sizes. Section and setting
 * names are matched ignoring case, whereas the URI and Status child names must match exactly. Any
 * exception during the walk is rethrown as a ServerException with code 999 and the original
 * message.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;

public class DeviceInventory implements EConstants
{

    /**
     * Fill the status object with the inventory information of the device.
     * @param status - Inventory object for this device
     * @param doc - the inventory response document
     */
    public static void setClientStatus(ClientStatus status, InterchangeDocument doc) throws Exception
    {
        InterchangeElement[] elements = null;
        try
        {
            // The walk starts at the first child of the first Reply element and moves through its
            // siblings until nextSiblingOf returns null.
            InterchangeElement e = doc.firstChildOf(doc.firstOccurrenceOf("Reply"));

            for(; e != null; e = doc.nextSiblingOf(e))
            {
                if(e.getName().equalsIgnoreCase("BundleList"))
                {
                    elements = doc.childrenOf(e);
                    for(int i = 0; i < elements.length; i++)
                    {
                        InterchangeElement[] attributes = doc.childrenOf(elements[i]);
                        String  uri = null;
                        // Stays 0 when the entry has no Status child or when Tools.isNumeric
                        // rejects its text, for example "abc".
                        int status_code = 0;
                        String attributeName = null;
                        for( int j = 0 ; j < attributes.length; j++)
                        {
                            attributeName = attributes[j].getName();
                            if(attributeName.equals("URI"))
                                uri = attributes[j].getText();
                            else if(attributeName.equals("Status"))
                            {
                                if(Tools.isNumeric(attributes[j].getText()))
                                    status_code = Integer.parseInt(attributes[j].getText());
                            }
                        }
                        // Entries without a URI child are dropped. An entry with a URI but no
                        // usable status is recorded with status 0.
                        if(uri != null)
                            status.addBundleStatus(uri, status_code);
                    }
                }
                else if(e.getName().equalsIgnoreCase("Registry"))
                {
                    elements = doc.childrenOf(e);
                    for(int i = 0; i < elements.length; i++)
                    {
                        InterchangeElement[] attributes = doc.childrenOf(elements[i]);
                        for( int j = 0 ; j < attributes.length; j++)
                        {
                            InterchangeElement[] settings = doc.childrenOf(attributes[j]);
                            String name = null;
                            // Starts as an empty string, so a setting with a name but no
                            // AttributeValue stores "" on the status object.
                            String value = "";
                            for( int k = 0; k < settings.length; k++)
                            {
                                if(settings[k] .getName() .equalsIgnoreCase("AttributeName"))
                                    name = settings[k] .getText();
                                else if(settings[k] .getName() .equalsIgnoreCase("AttributeValue"))
                                {
                                    value = settings[k] .getText();
                                }
                            }
                            if(name != null)
                            {
                                // Recognises nine setting names ignoring case, so RAM and ram are
                                // treated the same. Any other name is ignored.
                                if(name.equalsIgnoreCase("hostname") )
                                    status.setHostName(value);
                                else if(name.equalsIgnoreCase("ipAddress") )
                                    status.setIPAddress(value);
                                else if(name.equalsIgnoreCase("type") )
                                    status.setDeviceType(value);
                                else if(name.equalsIgnoreCase("model") )
                                    status.setDeviceModel(value);
                                else if(name.equalsIgnoreCase("id"))
                                    status.setDeviceID(value);
                                else if(name.equalsIgnoreCase("RAM"))
                                    status.setTotalRAM(value);
                                else if(name.equalsIgnoreCase("ROM"))
                                    status.setTotalROM(value);
                                else if(name.equalsIgnoreCase("availableRAM"))
                                    status.setAvailableRAM(value);
                                else if(name.equalsIgnoreCase("availableROM"))
                                    status.setAvailableROM(value);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception from the walk becomes this ServerException with code 999 and the
            // original message appended.
            throw new ServerException(999, "setClientStatus Failed: "+e.getMessage());
        }
    }
}
