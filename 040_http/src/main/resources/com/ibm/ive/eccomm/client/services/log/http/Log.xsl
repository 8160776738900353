<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<html><head><title>Log</title></head><body>
<table border="1">
<tr><th>Level</th><th>Time</th><th>Message</th></tr>
<xsl:for-each select="Message/Reply/Log/LogEntry">
<tr>
<td><xsl:value-of select="@Level"/></td>
<td><xsl:value-of select="normalize-space(TimeStamp/Year)"/>-<xsl:value-of select="normalize-space(TimeStamp/Month)"/>-<xsl:value-of select="normalize-space(TimeStamp/Day)"/>
 <xsl:value-of select="normalize-space(TimeStamp/Hour)"/>:<xsl:value-of select="normalize-space(TimeStamp/Minute)"/>:<xsl:value-of select="normalize-space(TimeStamp/Second)"/></td>
<td><a href="?Action=GetEntry&amp;Key={@Key}"><xsl:value-of select="EntryMessage"/></a></td>
</tr>
</xsl:for-each>
</table>
</body></html>
</xsl:template>
</xsl:stylesheet>
