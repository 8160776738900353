package com.ibm.ive.mlrf;

import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.util.uri.URI;

/**
 * Manages link and object resource objects.
 * 
 */
public interface IDisplayableFileRequestManager {
  
  /**
   *  Returns a Displayable file.
   *  If <code>reload</code> is set to true, the file is downloaded again by the renderer.
   *  The size of the viewer is also propagated.
   */
  public IDisplayableFile getDisplayableFile(URI name, SystemManager systemManager, boolean reload, int viewerWidth, int viewerHeight);

  /**
   *  Returns a Displayable file which has a given source.
   *  If <code>reload</code> is set to true, the file is downloaded again by the renderer.
   *  The size of the viewer is also propagated.
   */
  public IDisplayableFile getDisplayableFile(URI name, String source, SystemManager systemManager, boolean reload, int viewerWidth, int viewerHeight);
  
  
  /**
   *  Signal the renderer that the file <code>name</code> has been visited.
   */
  public void addVisited(URI name);
  
  /**
   *  Check if the given file namer has already been visited.
   */
  public boolean wasVisitedYet(URI name, String namespacePrefix);
  
  /**
   *  Release all stored resources.
   */
  public void releaseResources();
  
  /**
   * Returns the namespace identifying the kind of resource objects this renderer has to output.
   */
  public String getNamespaceID();
}
