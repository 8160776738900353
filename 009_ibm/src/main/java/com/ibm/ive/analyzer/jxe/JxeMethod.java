package com.ibm.ive.analyzer.jxe;

public class JxeMethod {
}
