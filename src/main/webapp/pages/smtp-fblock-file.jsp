<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.FileBlockFileBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<%
    FileBlockFileBean file = (FileBlockFileBean) session.getAttribute("smtp_file_block_file");
    boolean filterOn = file.isFileBlock();
    boolean filterDisabled = file.isDisableFilterButton();
%>
<h2><t:string tagName="menu_fblock_file"/></h2>
<form method="post" action="FileBlockFile" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/fblock-group.jspf" %>
<%@ include file="/WEB-INF/filter-button.jspf" %>
<p><input type="checkbox" name="Checkbox7" <%= checked(file.isSelectAll()) %>> <t:string tagName="select_all"/><br>
<input type="checkbox" name="Checkbox1" <%= checked(file.isAudioVideo()) %>> <t:string tagName="type_audio_video"/><br>
<input type="checkbox" name="Checkbox2" <%= checked(file.isCompressed()) %>> <t:string tagName="type_compressed"/><br>
<input type="checkbox" name="Checkbox3" <%= checked(file.isExecutable()) %>> <t:string tagName="type_executable"/><br>
<input type="checkbox" name="Checkbox4" <%= checked(file.isImage()) %>> <t:string tagName="type_image"/><br>
<input type="checkbox" name="Checkbox5" <%= checked(file.isJava()) %>> <t:string tagName="type_java"/><br>
<input type="checkbox" name="Checkbox6" <%= checked(file.isOffice()) %>> <t:string tagName="type_office"/></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
