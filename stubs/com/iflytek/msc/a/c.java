/*
 * Stand-in for the iFlytek MSC SDK's parameter helper (the SDK is not served): reads an int value
 * from a parameter list "name1=value1;name2=value2".
 */
package com.iflytek.msc.a;

public class c
{
    /**
     * @param params 参数列表。
     * @param key 参数名，带"="，如"timeout="。
     * @param def 无此参数或值非整数时的默认值。
     */
    public static int a(String params, String key, int def)
    {
        if (params == null)
        {
            return def;
        }

        for (String item : params.split(";"))
        {
            item = item.trim();

            if (item.startsWith(key))
            {
                try
                {
                    return Integer.parseInt(item.substring(key.length()).trim());
                }
                catch (NumberFormatException e)
                {
                    return def;
                }
            }
        }

        return def;
    }
}
