/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.dao.rgy;

import com.oracle.cie.gdr.utils.GdrException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The record of what is installed in a home: its distributions with their features, each feature
 * with its status and the install sessions it belongs to. The file is XML:
 * <pre>
 * &lt;registry&gt;
 *   &lt;distribution name="..." version="..."&gt;
 *     &lt;feature name="..." version="..." status="installed"&gt;
 *       &lt;session id="1"/&gt;
 *     &lt;/feature&gt;
 *   &lt;/distribution&gt;
 * &lt;/registry&gt;
 * </pre>
 * A home without the file has an empty registry.
 */
public class Registry
{
  private final List<DistributionInfo> m_distributions;

  private Registry(List<DistributionInfo> distributions)
  {
    m_distributions = distributions;
  }

  /**
   * @param home the home directory
   * @return the registry file of the home: inventory/registry.xml
   */
  public static File getRegistryFile(File home)
  {
    return new File(new File(home, "inventory"), "registry.xml");
  }

  /**
   * @param file the registry file
   * @return the registry read from it; empty when the file does not exist
   * @throws GdrException when the file cannot be parsed
   */
  public static Registry load(File file) throws GdrException
  {
    List<DistributionInfo> vDists = new ArrayList<DistributionInfo>();
    if (!file.isFile())
      return new Registry(vDists);
    try
    {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
      for (Element d : children(root, "distribution"))
      {
        List<FeatureInfo> vFeatures = new ArrayList<FeatureInfo>();
        for (Element f : children(d, "feature"))
        {
          List<SessionInfo> vSessions = new ArrayList<SessionInfo>();
          for (Element s : children(f, "session"))
            vSessions.add(new SessionInfo(Integer.parseInt(s.getAttribute("id").trim())));
          vFeatures.add(new FeatureInfo(f.getAttribute("name"), f.getAttribute("version"),
              FeatureStatus.fromString(f.getAttribute("status")), vSessions));
        }
        vDists.add(new DistributionInfo(d.getAttribute("name"), d.getAttribute("version"), vFeatures));
      }
    }
    catch (Exception e)
    {
      throw new GdrException("Cannot read the registry " + file, e);
    }
    return new Registry(vDists);
  }

  private static List<Element> children(Element parent, String sTag)
  {
    List<Element> v = new ArrayList<Element>();
    NodeList nl = parent.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++)
      if (nl.item(i) instanceof Element && ((Element)nl.item(i)).getTagName().equals(sTag))
        v.add((Element)nl.item(i));
    return v;
  }

  /** @return the distributions of the home, in file order */
  public List<DistributionInfo> getDistributions()
  {
    return Collections.unmodifiableList(m_distributions);
  }
}
