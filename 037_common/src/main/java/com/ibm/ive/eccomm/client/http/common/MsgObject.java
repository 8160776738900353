package com.ibm.ive.eccomm.client.http.common;

// instantiated by Msg to supply a class for loading the message resources
class MsgObject {
}
