package com.ibm.osg.smf.ide;

/**
 * Constants shared by the IDE agent and its log agent.
 */
public interface IAgentConstants {
}
