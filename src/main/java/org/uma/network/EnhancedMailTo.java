/*
 * Parses a "mailto:" string into a map of headers keyed in lower case. The address before '?' is
 * merged into the "to" header, and toString writes every header back out as a query string.
 */
package org.uma.network;

import android.net.ParseException;
import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EnhancedMailTo 
{
    public static final String MAILTO_SCHEME = "mailto:";

    /**
     * Keys are lower-cased with Locale.ROOT, and a parameter with no '=' is stored with a null
     * value.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();
    
    public static boolean isMailTo(String url) 
    {
        return url != null && url.startsWith(MAILTO_SCHEME);
    }

    public static EnhancedMailTo parse(String url) throws ParseException 
    {
        if (url == null)
            throw new NullPointerException();
        if (!isMailTo(url))
            throw new RuntimeException("Not a MyMailTo scheme");

        EnhancedMailTo m = new EnhancedMailTo();
        try
        {
            String content = url.substring(MAILTO_SCHEME.length());
            String emailAddress = null;
            String queryString = null;
            // Only the first '?' splits address from query, and a trailing '?' with nothing after
            // it leaves queryString null.
            int i = content.indexOf('?');
            if (i >= 0){
                emailAddress = content.substring(0, i);//content starts with email address
                if (content.length() > i + 1) {
                    queryString = content.substring(i + 1);
                }
            }else{
                emailAddress = content;//no ? found
            }

            if (queryString != null){
                String[] parameters = queryString.split("&");
                for (String parameter : parameters) 
                {
                    // "a=b=c" keeps only "b" as the value; a bare "=" splits to an empty array and
                    // is skipped.
                    String[] keyValue = parameter.split("=");
                    if (keyValue.length == 0) continue;
                    String key = Uri.decode(keyValue[0]).toLowerCase(Locale.ROOT);
                    String value = keyValue.length > 1 ? Uri.decode(keyValue[1]) : null;
                    m.headers.put(key, value);
                }
            }
            if (emailAddress != null){
                String oldAdd = m.getTo();
                // The address goes first: "mailto:a@x?to=b@y" gives to = "a@x, b@y".
                emailAddress = oldAdd != null ? emailAddress + ", " + oldAdd : emailAddress;
                m.headers.put("to", emailAddress);
            }
        }
        catch (Exception ex)
        {
           //nothing need to do
        }
 
        return m;
    }

    public String getTo() 
    {
        return headers.get("to");
    }

    public String getCc() 
    {
        return headers.get("cc");
    }

    public String getSubject() 
    {
        return headers.get("subject");
    }

    public String getBody() 
    {
        return headers.get("body");
    }

    /**
     * Returns the live map, so changes made through it show up in every getter and in toString.
     */
    public Map<String, String> getHeaders() 
    {
        return headers;
    }

    @Override
    public String toString() 
    {
        StringBuilder s = new StringBuilder();
        s.append(MAILTO_SCHEME);
        s.append('?');
        for (Map.Entry<String, String> entry : headers.entrySet()) 
        {
            s.append(Uri.encode(entry.getKey()));
            s.append('=');
            s.append(Uri.encode(entry.getValue()));
            s.append('&');
        }
        return s.toString();
    }

    
    private EnhancedMailTo() 
    {
    }
}
