/*
 * Collects what the parsers produce (platforms, categories, new-format realizations, old-format
 * realizations and builds, specifications and subset/superset substitutions), then link copies it
 * into a RuntimeInfo. link runs in a fixed order: platforms, then categories from specifications
 * and direct additions, then realizations, and finally substitutions, which look categories up by
 * path and so need all of them already added. Realizations that fail validation and unresolvable
 * substitutions are logged to the listener and skipped rather than ending the link.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.wsdd.util.IdentityHashtable;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Intermediary container for library information, used as an output from the parser,
 * and an input to the linker.
 *
 */
public class UnlinkedLibraryData
{
  /**
   * One pending subset/superset pair, kept with its declaring file so that a failed lookup during
   * link can be reported against that file.
   */
  private class Sub
  {
    String subset, superset;
    IPath filename;
    Sub(String sub, String sup, IPath file)
    {
      superset = sup;
      subset = sub;
      filename = file;
    }
  }
  private List categories;
  private List realizations;
  private List oldReal;
  private List oldBuild;
  private List specs;
  private List platforms;
  private List substitutions;
  /**
   * Maps a category or realization object to the XML file it came from; entries exist only when a
   * non-null path was supplied, and link reads them to locate validation errors for new-format
   * realizations.
   */
  private IdentityHashtable sourceAttachments;
  
  public UnlinkedLibraryData()
  {
    categories = new LinkedList();
    realizations = new LinkedList();
    oldReal = new LinkedList();
    oldBuild = new LinkedList();
    specs = new LinkedList();
    platforms = new LinkedList();
    substitutions = new LinkedList();
    sourceAttachments = new IdentityHashtable();
  }
  
  public void addPlatform(PlatformSpecification platform)
  {
    platforms.add(platform);
  }
  
  public void addCategory(ILibraryCategory cat, IPath xmlFile)
  {
    categories.add(cat);
    if (xmlFile != null)
      sourceAttachments.put(cat, xmlFile);
  }
  
  public void addRealization(ILibraryRealization realization, IPath xmlFile)
  {
    realizations.add(realization);
    if (xmlFile != null)
      sourceAttachments.put(realization, xmlFile);
  }
  
  public void addOldRealization(LibraryRealization real)
  {
    oldReal.add(real);
  }
  
  public void addOldBuild(LibraryBuild build)
  {
    oldBuild.add(build);
  }
  
  public void addSpecification(LibrarySpecification spec)
  {
    specs.add(spec);
  }
  
  /**
   * Each realization is checked with getErrorMessage against target before it is added, so
   * categories must already be in target by then.
   */
  public void link(RuntimeInfo target, IParseErrorListener listener)
  {
    Iterator platformIter = platforms.iterator();
    while (platformIter.hasNext())
    {
      PlatformSpecification next = (PlatformSpecification)platformIter.next();
      target.addPlatform(next);
    }
    
    Iterator specIter = specs.iterator();
    LibrarySpecification spec;
    while (specIter.hasNext())
    {
      spec = (LibrarySpecification)specIter.next();
      ILibraryCategory cat = spec.createCategory(target);
      target.addCategory(cat);
      // Specification categories are also marked by their library path, separating them from
      // categories added any other way.
      target.flagAsSpecification(cat.getLibPath());
    }
    
    Iterator catIter = categories.iterator();
    while (catIter.hasNext())
    {
      ILibraryCategory cat = (ILibraryCategory)catIter.next();
      target.addCategory(cat);
    }
    
    Iterator oldRealIter = oldReal.iterator();
    ILibraryRealization realization;
    LibraryRealization next;
    while (oldRealIter.hasNext())
    {
      next = (LibraryRealization)oldRealIter.next();
      try
      {
        // An old-format realization first adds its own category, so its converted realization has
        // one to validate against; a ValidationError from either step skips only this entry.
        target.addCategory(next.createCategory(target));
        realization = next.convertRealization(target);
        String errorMsg = realization.getErrorMessage(target);
        if (errorMsg != null)
          listener.log(new ValidationError(errorMsg, next.getXmlFile()));
        else
          target.addRealization(realization);
      }
      catch (ValidationError e)
      {
        listener.log(e);
      }
    }
    
    Iterator oldBuildIter = oldBuild.iterator();
    while (oldBuildIter.hasNext())
    {
      // Old builds add no category; only their converted realization is validated and added.
      next = (LibraryRealization)oldBuildIter.next();
      try
      {
        realization = next.convertRealization(target);
        String errorMsg = realization.getErrorMessage(target);
        if (errorMsg != null)
        {
          listener.log(new ValidationError(errorMsg, next.getXmlFile()));
        }
        else
        {
          target.addRealization(realization);
        }
      }
      catch (ValidationError e)
      {
        listener.log(e);
      }
    }
    
    Iterator newRealIter = realizations.iterator();
    while (newRealIter.hasNext())
    {
      realization = (ILibraryRealization)newRealIter.next();
      String errorMsg = realization.getErrorMessage(target);
      if (errorMsg != null)
      {
        // The source is null for a realization added without a file, and the error is then logged
        // with no path.
        IPath source = (IPath)sourceAttachments.get(realization);
        listener.log(new ValidationError(errorMsg,
            source));
      }
      else
      {
        target.addRealization(realization);
      }
    }
    
    // Runs last because both paths must resolve to categories already in target; an unknown subset
    // or superset logs an error naming that path and skips the pair.
    Iterator subIter = substitutions.iterator();
    while (subIter.hasNext())
    {
      Sub sub = (Sub)subIter.next();
      ILibraryCategory subCat = target.getLibraries().lookupPath(new Path(sub.subset));
      if (subCat == null)
      {
        listener.log(new ValidationError(
            MessageFormat.format(J9Plugin.getString("UnlinkedLibraryData.Unknown_library__{0}_1"), new String[] {sub.subset}), 
            sub.filename));
        continue;
      }
      ILibraryCategory supCat = target.getLibraries().lookupPath(new Path(sub.superset));
      if (supCat == null)
      {
        listener.log(new ValidationError(
            MessageFormat.format(J9Plugin.getString("UnlinkedLibraryData.Unknown_library__{0}_1"), new String[] {sub.superset}), 
            sub.filename));
        continue;
      }
      // The subset category records the superset category found in target.
      subCat.addSuperset(supCat);
    }    
  }

  /**
   * Only stored here; the paths are resolved later, during link.
   */
  public void addSubstitution(String subset, String superset,
                              IPath file)
  {
    substitutions.add(new Sub(subset, superset, file));
  }
}
