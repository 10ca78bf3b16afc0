/*
 * Prints the properties of named configuration profiles from the command line. Leading
 * single-letter options come first: -a also shows inherited properties, and -r takes the next
 * argument as a configuration root given as a URL or a directory path. Each remaining argument is
 * looked up as a profile. For each profile the property names are walked up to three times: once
 * to size the name column, once for local names and, with -a, once more for inherited ones.
 * Option, root and profile errors end the process through Error with status 1, while a value that
 * fails to resolve is printed in its row instead.
 */
package com.sap.prd.base.config.tools;

import com.sap.prd.base.config.Configuration;
import com.sap.prd.base.config.Profile;
import com.sap.prd.base.config.ProfileException;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.sources.FolderSource;
import com.sap.prd.base.context.Context;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

public class ListProfiles
{
    /**
     * Padding source for format; its length is the widest column format can pad to.
     */
    public static final String space =  
            "                                           ";

    public static void Error (String s)
    {
        System.err.println ("*** Error: " + s);
        System.exit (1);
    }

    /**
     * Pads the name with trailing spaces up to width, after clamping width to the length of space;
     * a name already that long or longer is returned unchanged, so "a.b" at width 6 gives "a.b
     * ".
     */
    public static String format (PropertyName pn, int width)
    {
        String s = pn.asString ();
        if (width > space.length ())
            width = space.length ();
        if (s.length () < width)
            return s + space.substring (0, width - s.length ());
        else
            return s;
    }

    public static void main (String... args)
    {
        String conf = null;
        boolean aflag = false;
        int i = 0;
        // Options end at the first argument without a leading "-", and letters may be combined, so
        // "-ar root" sets the a flag and takes root as the configuration root.
        while (i < args.length  &&  args[i].startsWith ("-"))
        {
            for (char ch: args[i++].substring (1).toCharArray ())
                switch (ch)
                {
                    case 'a' : aflag = true; break;
                    // i was already moved past the option word, so args[i] here is the argument
                    // after it.
                    case 'r' : if (i < args.length)
                                    conf = args[i++];
                               else
                                    Error ("config root missing");
                               break;
                    default  : Error ("illegal option '" + ch + "'");
                }
        }
        
        Configuration config = Configuration.get (Context.create ());
        if (conf != null)
        {
            try
            {
                // A string that parses as a URL becomes a folder source; otherwise it must name an
                // existing directory.
                URL uri = new URL (conf);
                config.setLocal (new FolderSource (uri));
            }
            catch (MalformedURLException e)
            {
                File f = new File (conf);
                if (! f.isDirectory ())
                    Error ("illegal root: no directory and no URL");
                try
                {
                    config.setLocal (f);
                }
                catch (MalformedURLException e1)
                {
                    Error ("illegal file root: " + e1);
                }
            }
        }
        
        while (i < args.length)
        {
            String name = args [i++];
            try
            {
                Profile p = config.getProfile (name);
                System.out.println
                            ("\n*** Profile: " + p.getName ());
                // The width covers only the names this run will print, so inherited names do not
                // widen the column unless -a is given.
                int width = 0;
                Iterator<PropertyName> iter = p.iterator ();
                while (iter.hasNext ())
                {
                    PropertyName pn = iter.next ();
                    if (! aflag  &&  ! pn.isLocal ())
                        ; // inherited names are not shown without -a
                    else
                        if (width < pn.asString ().length ())
                            width = pn.asString ().length ();
                }
                iter = p.iterator ();
                while (iter.hasNext ())
                {
                    PropertyName pn = iter.next ();
                    // Local names are printed in their own pass before any inherited ones, so the
                    // two groups never interleave.
                    if (pn.isLocal ())
                        try
                        {
                            System.out.println ("  " + format (pn, width) +
                                                " = " + p.getProperty (pn));
                        }
                        catch (ProfileException pe)
                        {
                            // A leading "*" marks a property whose value could not be resolved,
                            // and the exception message takes the value's place.
                            System.out.println ("* " + format (pn, width) +
                                                " = " + pe.getMessage ());
                        }
                }
                if (aflag)
                {
                    iter = p.iterator ();
                    while (iter.hasNext ())
                    {
                        PropertyName pn = iter.next ();
                        if (! pn.isLocal ())
                            try
                            {
                                System.out.println ("  " + format (pn, width) +
                                                    " = " + p.getProperty (pn));
                            }
                            catch (ProfileException pe)
                            {
                                System.out.println ("* " + format (pn, width) +
                                                    " = " + pe.getMessage ());
                            }
                    }
                }
            }
            catch (IOException e)
            {
                // An IOException for one profile stops the whole run, so later names are never
                // listed.
                Error ("profile '" + name + "': " + e);
            }
        }
    }
}
