/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.helpers;

import com.oracle.cie.gdr.dao.cpd.Component;
import com.oracle.cie.gdr.services.VariableResolverService;
import com.oracle.cie.gdr.utils.GdrException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Operations on components: string substitution of their files and the bootstrap set.
 */
public class ComponentHelper
{
  private static final ComponentHelper s_instance = new ComponentHelper();
  private static final Pattern s_var = Pattern.compile("%([A-Za-z_][A-Za-z0-9_.]*)%");

  /** @return the shared helper */
  public static ComponentHelper getInstance()
  {
    return s_instance;
  }

  /**
   * Substitutes the %NAME% variables of the component's stringsub files in the home. The
   * unsubstituted text of each file is kept as its backup under
   * &lt;templates&gt;/&lt;component name&gt;/&lt;relative path&gt; (made from the file on the
   * first run, read from there on later runs), so a substitution can be done again. A name is
   * resolved as ORACLE_HOME (the home), else from the component's namespace; an unknown name
   * is left as it is.
   *
   * @param component the component
   * @param resolver the variable values
   * @param templates the templates directory of the home
   * @param sOracleHome the home
   * @return each substituted file to its backup (absolute paths)
   * @throws GdrException when a file is missing or cannot be read or written
   */
  public Map<String, String> stringsub(Component component, VariableResolverService resolver, File templates,
                                       String sOracleHome) throws GdrException
  {
    Map<String, String> mBackups = new LinkedHashMap<String, String>();
    for (String sRel : component.getStringsubs())
    {
      File target = new File(sOracleHome, sRel);
      File backup = new File(new File(templates, component.getName()), sRel);
      try
      {
        if (!backup.isFile())
        {
          if (!target.isFile())
            throw new GdrException("No file to substitute: " + target);
          backup.getParentFile().mkdirs();
          Files.copy(target.toPath(), backup.toPath());
        }
        String sText = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.ISO_8859_1);
        Matcher m = s_var.matcher(sText);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
          String sName = m.group(1);
          String sValue = "ORACLE_HOME".equals(sName) ? sOracleHome : resolver.resolve(component.getNamespace(), sName);
          m.appendReplacement(sb, Matcher.quoteReplacement(sValue == null ? m.group() : sValue));
        }
        m.appendTail(sb);
        Files.write(target.toPath(), sb.toString().getBytes(StandardCharsets.ISO_8859_1));
      }
      catch (IOException e)
      {
        throw new GdrException("String substitution failed for " + target, e);
      }
      mBackups.put(target.getAbsolutePath(), backup.getAbsolutePath());
    }
    return mBackups;
  }

  /**
   * @param components components of a distribution
   * @return those that belong to the installer's bootstrap, in the given order
   * @throws GdrException when no components are given
   */
  public Set<Component> getBootstrapComponents(Collection<Component> components) throws GdrException
  {
    if (components == null)
      throw new GdrException("No components");
    Set<Component> s = new LinkedHashSet<Component>();
    for (Component c : components)
      if (c.isBootstrap())
        s.add(c);
    return s;
  }
}
