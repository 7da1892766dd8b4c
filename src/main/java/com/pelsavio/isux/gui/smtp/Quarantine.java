/*
 * Serves the SMTP quarantine pages. It scans the configured quarantine directory, lists matching
 * messages a page at a time, and deletes the messages the user picks or moves them to the
 * reprocess queue. processRequest picks the general or search bean from the session by the Type
 * parameter, rebuilds it on reset, and then calls QuarantineGeneralOP or QuarantineSearchOP. Those
 * build an AttributeBean whose attribute bits choose the action and whose data vectors carry the
 * arguments, and pass it to QuarantineJniE, which does all file work and writes results back into
 * the same bean. A header query must run first: it writes the .virus and .content index files
 * named by a handler, and later display, delete and deliver calls read those files by 1-based line
 * number.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.jni.AttributeBean;
import com.pelsavio.isux.gui.shared.Codec;
import com.pelsavio.isux.gui.shared.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/******************************************************************************
 * Quarantine is used to process request from quarantine/quarantine_result html
 ******************************************************************************/
public class Quarantine extends HttpServlet 
{
	// Operation flags carried in AttributeBean.getAttribute()
	private static final int EMPTY = 0;
	/**
	 * Bit flags for AttributeBean.getAttribute(). QuarantineJniE tests them in a fixed else-if
	 * order (header query, display, delete, deliver, 0x40, delete all, deliver all), so when
	 * several bits are set only the first one found acts. QUERY_MATCH_CASE is read only inside the
	 * header query.
	 */
	private static final int HEADER_QUERY = 1;
	/**
	 * When set, the header query matches case-sensitively; when clear, both the filters and the
	 * header lines are upper-cased before the substring test.
	 */
	private static final int QUERY_MATCH_CASE = 2;
	private static final int DISPLAY_MAIL = 4;
	private static final int DELETE = 8;
	/**
	 * SCAN_DELIVER_QS and SCAN_DELIVER share one branch in QuarantineJniE and behave the same.
	 */
	private static final int SCAN_DELIVER_QS = 0x10;
	private static final int SCAN_DELIVER = 0x20;
	private static final int DELETE_ALL = 0x80;
	private static final int SCAN_DELIVER_ALL = 0x100;

	/*************************************************************************
     * Override the init method
     *
     * @param config the servlet configuration
     *
     * @exception ServletException initialization failure
     *************************************************************************/
	public void init(ServletConfig config) throws ServletException 
	{
		// Keeps the config, which getServletContext() in the request handlers relies on.
		super.init(config); 
	}
	
	/*************************************************************************
     * Override the destroy method
     *************************************************************************/
	public void destroy()
	{
	}

	/*************************************************************************
     * copy data from a file to another file
     *
     * @param src the source file
     * @param dst the destination file
	 *
     * @exception Exception copy file failed
     *************************************************************************/
	static public void copyFile(File src, File dst) throws Exception
	{
		byte[] buffer = new byte[512];
		int amount;
		
		// FileOutputStream creates or truncates dst. try-with-resources closes both streams even
		// when a read or write throws, and the exception goes on to the caller.
		try (FileInputStream in = new FileInputStream(src);
			FileOutputStream out = new FileOutputStream(dst))
		{
			// read returns -1 at end of file, which ends the loop. Each write uses only the count
			// actually read, so the last partial chunk is written at its true length.
			while ((amount = in.read(buffer , 0 , 512)) > 0)
				out.write(buffer , 0 , amount);
		}
	}

	/**
	 * Does all file work for one AttributeBean: the attribute bits pick one action, and getData()
	 * holds the arguments as a vector of vectors. The header query and display actions replace
	 * that data with their results. loggroup matters only to the actions that read an index, where
	 * bit 2 selects the .content index and any other value the .virus index. Most I/O errors are
	 * printed or ignored, with an early return rather than a thrown exception.
	 */
	private void QuarantineJniE(int loggroup, AttributeBean attr_bean)
	{
		// The config is reloaded on every call from the file named by the isav.ini system
		// property. quarantine_path and reprocess_queue come from its message section.
		Config isav_cfg = new Config(System.getProperty("isav.ini"));
		
		if ((attr_bean.getAttribute() & HEADER_QUERY) != 0)
		{
			String handler;
			File indextemp;
			File dir;
			File file;
			BufferedReader br;
			String[] flist;
			int i;
			String queue = null;
			int viruscount=0, typecount=0;
			boolean case_insens;
			String from, to, subject;
			
			// case_insens is true unless QUERY_MATCH_CASE is set.
			case_insens = ((attr_bean.getAttribute() & QUERY_MATCH_CASE) == 0);
			
			Vector line;
			String data;
			
			// Arguments arrive as data[0] = [from, to, subject]; an empty string turns that filter
			// off.
			line = (Vector)attr_bean.getData().elementAt(0);
			from = (String) line.elementAt(0);
			to = (String) line.elementAt(1);
			subject = (String) line.elementAt(2);

			try
			{
				// The temp file only reserves a unique name. Its absolute path becomes the
				// handler, the file itself is deleted, and the two index files are created beside
				// it as handler.virus and handler.content. Later calls find the indexes only
				// through this handler.
				indextemp = File.createTempFile("ISAV-GUI-QUERY-", null);
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
				return;
			}
			handler = indextemp.getAbsolutePath();
			indextemp.delete();
			
			File virusfile = new File(handler + ".virus");
			File typefile = new File(handler + ".content");
			OutputStreamWriter viruswr;
			OutputStreamWriter typewr;
			try
			{
				// Both indexes are written in UTF-8 with one absolute path per line, and the other
				// branches read them back with the same charset. If the second writer fails, the
				// first is closed and the bean data is left unchanged.
				viruswr = new OutputStreamWriter(new FileOutputStream(virusfile),
					Charset.forName("UTF-8")); 
			}
			catch (Exception e)
			{
				System.out.println("Can't create output stream writer for virus , ex: "
					+ e.getLocalizedMessage());
				return;
			}
			try
			{
				typewr = new OutputStreamWriter(new FileOutputStream(typefile), 
					Charset.forName("UTF-8")); 
			}
			catch (Exception e)
			{
				System.out.println("Can't create output stream writer for type blocking, ex: "
					+ e.getLocalizedMessage());
				try
				{ viruswr.close(); }
				catch (Exception ee)
				{  }
				return;
			}		

			// dir.list returns null when the path is not a readable directory; the loop is then
			// skipped and both counts stay 0.
			dir = new File(isav_cfg.getParam("message", "quarantine_path"));
			flist = dir.list(new QuarantineFilenameFilter());
			// Filters are upper-cased once here. Each header line is upper-cased separately before
			// its indexOf test, so matching is a plain substring check either way.
			if (case_insens)
			{
				from = from.toUpperCase();
				to = to.toUpperCase();
				subject = subject.toUpperCase();
			}
			
			if (flist != null)
			{
				for (i = 0;i < flist.length;i++)
				{
					// The full path serves both as the index entry and, below, as the text tested
					// for TYPE and VIRUS.
					queue = dir.getAbsolutePath() + "/" + flist[i];
					
					// With all three filters empty the file is never opened, and every listed name
					// is kept.
					if (from.length() != 0 || to.length() != 0 || subject.length() != 0)
					{
						file = new File(queue);
						try
						{
							br = new BufferedReader(new InputStreamReader(new FileInputStream(file),
								Charset.forName("UTF-8"))); 
							// The mark limit is the file size in bytes, which is never less than
							// its length in UTF-8 chars. reset() can therefore return to the first
							// line after any amount of reading.
							br.mark((int) file.length());
						}
						catch (Exception e)
						{ continue; }

						if (from.length() != 0)
						{
							try
							{
								if ((data = br.readLine()) != null)
								{
									if (case_insens)
										data = data.toUpperCase();
										
									if (data.startsWith("S"))
										if (data.indexOf(from) == -1)
											data = null;
								}
							}
							catch (Exception e)
							{ data = null; }

							if (data == null)
							{
								try
								{ br.close(); }
								catch (Exception e)
								{  }
								
								continue;
							}

							// Returns to the first line so the to filter can count lines from the
							// start.
							try
							{ br.reset(); }
							catch (Exception e)
							{  }
						}

						// The to filter tests the second line against R in the same way. A second
						// line without R passes, and a file shorter than two lines reads null and
						// is dropped.
						if (to.length() != 0)
						{
							try
							{
								// the R line follows the S line
								br.readLine();
								if ((data = br.readLine()) != null)
								{
									if (case_insens)
										data = data.toUpperCase();
										
									if (data.startsWith("R"))
										if (data.indexOf(to) == -1)
											data = null;
								}
							}
							catch (Exception e)
							{ data = null; }

							if (data == null)
							{
								try
								{ br.close(); }
								catch (Exception e)
								{  }
								
								continue;
							}
							
							// Rewinds again so the subject scan starts at the first line.
							try
							{ br.reset(); }
							catch (Exception e)
							{  }
						}
						
						// Each line loses its first character, and then the first line that starts
						// with Subject (any case) is taken. substring(9) skips the nine chars of
						// "Subject:" plus its space. Following lines that begin with a space or
						// tab are folded in. If no later non-continuation line follows, or there
						// is no Subject line at all, got_subject stays false and the file is
						// dropped.
						if (subject.length() != 0)
						{
							try
							{
								boolean got_subject = false;
								
								while ((data = br.readLine()) != null)
								{
									data = data.substring(1);
									if (data.regionMatches(true , 0 , "Subject" , 0 , 7))
									{
										StringBuffer subject_data = new StringBuffer(data.substring(9));

										while ((data = br.readLine()) != null)
										{
											data = data.substring(1);
											if (data.startsWith(" ") || data.startsWith("\t"))
												subject_data.append(data);
											else
											{
												got_subject = true;
												break;
											}
										}

										StringBuffer buff = new StringBuffer();

										// Decode the subject as UTF-8
										if (Codec.decodeSubject(subject_data.toString() , buff, Charset.forName("UTF-8")) == 0)
											buff = subject_data;

										// When decodeSubject returns 0 the raw folded text is
										// used; otherwise the decoded text in buff is used. With
										// case_insens, the filter ORDER matches a decoded subject
										// "Your order shipped" because both sides are upper-case.
										data = buff.toString();
										if (case_insens)
											data = data.toUpperCase();
										
										break;
									}
								}

								// After the break above, data holds the assembled subject rather
								// than a header line, so this is a substring match on the whole
								// subject.
								if (!got_subject || data.indexOf(subject) == -1)
									data = null;
							}
							catch (Exception e)
							{ data = null; }

							if (data == null)
							{
								try
								{ br.close(); }
								catch (Exception e)
								{  }
								
								continue;
							}
						}

						try
						{ br.close(); }
						catch (Exception e)
						{  }
					}

					// Kept files are sorted by whether the full path contains TYPE (content index)
					// or, failing that, VIRUS (virus index). A path with neither goes into no
					// index and no count.
					if (queue.indexOf("TYPE") != -1)
					{
						try
						{
							typewr.write(queue, 0, queue.length());
							typewr.write("\n", 0, 1);
							typecount++;
						}
						catch (Exception e)
						{ }

					}
					else if (queue.indexOf("VIRUS") != -1)
					{
						try
						{
							viruswr.write(queue, 0, queue.length());
							viruswr.write("\n", 0, 1);
							viruscount++;
						}
						catch (Exception e)
						{ }
					}
				}
			}
			
			// Both writers are closed so every written line is flushed before the handler is
			// handed out. If the virus close throws, typewr.close is skipped.
			try
			{
				viruswr.close();
				typewr.close();
			}
			catch (Exception e)
			{ }
			
			// Results replace the arguments as data[0] = [handler, virus count, "0", content
			// count]. Callers read index loggroup+1, so log type 0 gets the virus count, 1 gets
			// the fixed 0 and 2 gets the content count.
			Vector results = new Vector();
				
			results.add(handler);
			results.add(Integer.toString(viruscount));
			results.add("0");
			results.add(Integer.toString(typecount));

			attr_bean.getData().clear();
			attr_bean.getData().add(results);
		}
		else if ((attr_bean.getAttribute() & DISPLAY_MAIL) != 0)
		{
			long lastmodified;
			File file;
			BufferedReader indexbr, br;
			StringBuffer line;
			String data;
			int start, end;
			int i = 0;
			// Arguments are data[0] = [handler, start, end], 1-based and inclusive line numbers
			// into the index. For example, start 11 and end 20 return the 11th to 20th listed
			// messages. The data is then cleared to hold one row per message.
			String handler = (String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(0);
			start = Integer.parseInt((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(1));
			end = Integer.parseInt((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(2));
			
			attr_bean.getData().clear();
			
			// Bit 2 of loggroup selects the content index; 0 or 1 read the virus index.
			if ((loggroup & 2) != 0)
				data = handler + ".content";
			else
				data = handler + ".virus";
			try
			{
				indexbr = new BufferedReader(new InputStreamReader(new FileInputStream(data),
					Charset.forName("UTF-8"))); 
			}
			catch (Exception e)
			{
				System.out.println("Can't open index file, ex: "
					+ e.getLocalizedMessage());
				return;
			}

			// Skips start-1 lines; with start 1 nothing is skipped.
			for (i = 1;i < start;i++)
			{
				try
				{ indexbr.readLine(); }
				catch (IOException e)
				{
					try
					{ indexbr.close(); }
					catch (IOException ee)
					{  }

					return;
				}
			}
			
			for (i = start;i <= end;i++)
			{
				// subject stays empty when the message has no Subject line.
				String from, to, detail, subject = new String();
				
				try
				{ data = indexbr.readLine(); }
				catch (IOException e)
				{
					try
					{ indexbr.close(); }
					catch (IOException ee)
					{  }

					return;
				}
				
				// Each index line is an absolute queue-file path written by the header query.
				file = new File(data);
				try
				{
					br = new BufferedReader(new InputStreamReader(new FileInputStream(file),
						Charset.forName("UTF-8"))); 
				}
				catch (IOException e)
				{
					try
					{ indexbr.close(); }
					catch (IOException ee)
					{  }

					return;
				}

				// The first three lines, each without its leading record-type character, give
				// from, to and detail, all HTML-escaped. A file shorter than three lines throws
				// here, which ends the whole listing with only the rows built so far.
				try
				{
					line = new StringBuffer(br.readLine().substring(1));
					cookHtmlText(line);
					from = line.toString();
					line = new StringBuffer(br.readLine().substring(1));
					cookHtmlText(line);
					to = line.toString();
					line = new StringBuffer(br.readLine().substring(1));
					cookHtmlText(line);
					detail = line.toString();
					
					// The subject is found and folded as in the header query, but here end of file
					// during continuation still yields a subject. The decoded text is used when
					// decodeSubject returns nonzero, otherwise the raw text, and either one is
					// escaped.
					while ((data = br.readLine()) != null)
					{
						data = data.substring(1);
						if (data.regionMatches(true , 0 , "Subject" , 0 , 7))
						{
							StringBuffer subject_data = new StringBuffer(data.substring(9));

							while ((data = br.readLine()) != null)
							{
								data = data.substring(1);
								if (data.startsWith(" ") || data.startsWith("\t"))
									subject_data.append(data);
								else
									break;
							}

							StringBuffer buff = new StringBuffer();
							
							// Decode the subject as UTF-8
							if (Codec.decodeSubject(subject_data.toString() , buff, Charset.forName("UTF-8")) == 0)
							{
								cookHtmlText(subject_data);
								subject = subject_data.toString();
							}
							else
							{
								cookHtmlText(buff);
								subject = buff.toString();
							}
							
							break;
						}
					}
					
					br.close();
				}
				catch (Exception e)
				{
					try
					{	
						br.close(); 
					}
					catch (IOException ee)
					{  }
					try
					{ indexbr.close(); }
					catch (IOException ee)
					{  }

					return;
				}
				
				// lastModified is in milliseconds, so dividing by 1000 gives epoch seconds.
				lastmodified = file.lastModified() / 1000;
			
				// Row layout is [seconds, from, to, subject, detail]; subject comes before detail
				// even though detail was read first.
				Vector result = new Vector();

				result.add(Long.toString(lastmodified));
				result.add(from);
				result.add(to);
				result.add(subject);
				result.add(detail);

				attr_bean.getData().add(result);
			}
			
			try
			{ indexbr.close(); }
			catch (IOException e)
			{  }
		}
		else if ((attr_bean.getAttribute() & DELETE) != 0)
		{
			String handler, fname = null;
			BufferedReader indexbr;
			String data;
			int j;
			Vector queue;
	
			// data[1] holds the chosen index line numbers as strings and data[0][0] holds the
			// handler; an empty selection does nothing.
			queue = (Vector) attr_bean.getData().elementAt(1);
			
			if (queue.size() == 0)
				return;

			handler = (String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(0);
			
			if ((loggroup & 2) != 0)
				data = handler + ".content";
			else
				data = handler + ".virus";
						
			try
			{
				indexbr = new BufferedReader(new InputStreamReader(new FileInputStream(data),
					Charset.forName("UTF-8"))); 
			}
			catch (Exception e)
			{
				System.out.println("Can't open handler in delete, ex: "
					+ e.getLocalizedMessage());
				return;
			}
			
			try
			{
				StringBuffer df_path;
				File qf;
				File df;
				indexbr.mark((int) new File(data).length());
				int k;
				
				for (j = 0;j < queue.size();j++)
				{
					k = Integer.parseInt((String) queue.elementAt(j));
					
					while (k-- > 0)
					{
						if ((fname = indexbr.readLine()) == null)
							break;
					}

					// The data file is found by swapping the last /qf in the path for /df, so
					// /q/qfABC pairs with /q/dfABC. Both are deleted, and the delete results are
					// not checked.
					df_path = new StringBuffer(fname);
					k = df_path.lastIndexOf("/qf");
					df_path.replace(k , k + 3 , "/df");
					qf = new File(fname);
					df = new File(df_path.toString());
					qf.delete();
					df.delete();
					
					indexbr.reset();
				}
			}
			catch (Exception e)
			{
				System.out.println("Can't delete quarantined mail, ex: "
					+ e.getLocalizedMessage());
			}
				
			try
			{
				indexbr.close();
			}
			catch (Exception e)
			{ }
		}
		else if ((attr_bean.getAttribute() & (SCAN_DELIVER_QS | SCAN_DELIVER)) != 0)
		{
			String handler, fname = null;
			BufferedReader indexbr;
			String data;
			int j;
			File qf, df, lf = null, rqf = null, rdf = null;
			Vector queue;
	
			// Same argument layout and line numbering as the delete branch.
			queue = (Vector) attr_bean.getData().elementAt(1);
			
			if (queue.size() == 0)
				return;

			handler = (String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(0);
			
			if ((loggroup & 2) != 0)
				data = handler + ".content";
			else
				data = handler + ".virus";
						
			try
			{
				indexbr = new BufferedReader(new InputStreamReader(new FileInputStream(data),
					Charset.forName("UTF-8"))); 
			}
			catch (Exception e)
			{
				System.out.println("Can't open handler in scan&deliver, ex: "
					+ e.getLocalizedMessage());
				return;
			}
			
			try
			{
				StringBuffer df_path;
				indexbr.mark((int) new File(data).length());
				int k;
				
				for (j = 0;j < queue.size();j++)
				{
					k = Integer.parseInt((String) queue.elementAt(j));
					
					while (k-- > 0)
					{
						if ((fname = indexbr.readLine()) == null)
							break;
					}

					df_path = new StringBuffer(fname);
					k = df_path.lastIndexOf("/qf");
					df_path.replace(k , k + 3 , "/df");
					qf = new File(fname);
					df = new File(df_path.toString());

					// The lock file, rqf and rdf sit in the reprocess_queue directory under the
					// original file names. The lock is created before the copies and removed only
					// after both originals are deleted, so it exists through the whole move.
					lf = new File(isav_cfg.getParam("message", "reprocess_queue")
						+ fname.substring(fname.lastIndexOf("/qf") , fname.length()) + ".lock");
					lf.createNewFile();
					rqf = new File(isav_cfg.getParam("message", "reprocess_queue")
						+ fname.substring(fname.lastIndexOf("/qf") , fname.length()));
					// df_path has the same length as fname, since /qf and /df are both three
					// chars, so fname.length() is a valid end index for df_path too.
					rdf = new File(isav_cfg.getParam("message", "reprocess_queue")
						+ df_path.substring(df_path.lastIndexOf("/df") , fname.length()));
					// Copying comes before deleting: if a copy throws, the originals stay in
					// quarantine and the catch below removes this item's partial copies and lock.
					copyFile(qf , rqf);
					copyFile(df , rdf);
					qf.delete();
					df.delete();
					lf.delete();
					// Delivered: a later failure must not remove these copies
					lf = rqf = rdf = null;
					
					indexbr.reset();
				}
			}
			catch (Exception e)
			{
				System.out.println("Can't deliver quarantined mail, ex: "
					+ e.getLocalizedMessage());
				// Only the item that failed is cleaned up; earlier items were already moved and
				// their references nulled. Selected items after it are not attempted.
				if (rdf != null)
					rdf.delete();
				if (rqf != null)
					rqf.delete();
				if (lf != null)
					lf.delete();
			}
				
			try
			{
				indexbr.close();
			}
			catch (Exception e)
			{ }
		}
		else if ((attr_bean.getAttribute() & 0x40) != 0)
		{
			// No action is taken for this flag
		}
		else if ((attr_bean.getAttribute() & DELETE_ALL) != 0)
		{
			BufferedReader br;
			String data;
			int i;
			File qf, df;
			StringBuffer df_path;
			// Delete all removes every queue file named in the selected index, together with its
			// /df partner. The first exception stops the loop, and a missing index file returns
			// silently.
			String handler = (String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(0);
			
			if ((loggroup & 2) != 0)
				data = handler + ".content";
			else
				data = handler + ".virus";
						
			try
			{
				br = new BufferedReader(new InputStreamReader(new FileInputStream(data),
					Charset.forName("UTF-8"))); 
			}
			catch (Exception e)
			{
				return;
			}
			
			try
			{
				while ((data = br.readLine()) != null)
				{
					df_path = new StringBuffer(data);
					i = df_path.lastIndexOf("/qf");
					df_path.replace(i , i + 3 , "/df");
					qf = new File(data);
					df = new File(df_path.toString());
					qf.delete();
					df.delete();
				}
			}
			catch (Exception e)
			{
				System.out.println("Can't delete quarantined mail, ex: "
					+ e.getLocalizedMessage());
			}
			
			try
			{
				br.close();
			}
			catch (Exception e)
			{ }
		}
		else if ((attr_bean.getAttribute() & SCAN_DELIVER_ALL) != 0)
		{
			BufferedReader br;
			String data;
			int i;
			File qf, df, lf = null, rqf = null, rdf = null;
			StringBuffer df_path;
			// Deliver all applies the same move to reprocess_queue as the selective deliver, to
			// every index line in order. On failure the current item's copies and lock are removed
			// and the remaining lines are skipped.
			String handler = (String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(0);
			
			if ((loggroup & 2) != 0)
				data = handler + ".content";
			else
				data = handler + ".virus";
						
			try
			{
				br = new BufferedReader(new InputStreamReader(new FileInputStream(data),
					Charset.forName("UTF-8"))); 
			}
			catch (Exception e)
			{
				return;
			}
			
			try
			{
				while ((data = br.readLine()) != null)
				{
					df_path = new StringBuffer(data);
					i = df_path.lastIndexOf("/qf");
					df_path.replace(i , i + 3 , "/df");
					qf = new File(data);
					df = new File(df_path.toString());
					
					lf = new File(isav_cfg.getParam("message", "reprocess_queue")
						+ data.substring(data.lastIndexOf("/qf") , data.length()) + ".lock");
					lf.createNewFile();
					rqf = new File(isav_cfg.getParam("message", "reprocess_queue")
						+ data.substring(data.lastIndexOf("/qf") , data.length()));
					rdf = new File(isav_cfg.getParam("message", "reprocess_queue")
						+ df_path.substring(df_path.lastIndexOf("/df") , data.length()));
					copyFile(qf , rqf);
					copyFile(df , rdf);
					qf.delete();
					df.delete();
					lf.delete();
					// Delivered: a later failure must not remove these copies
					lf = rqf = rdf = null;
				}
			}
			catch (Exception e)
			{
				System.out.println("Can't deliver quarantined mail, ex: "
					+ e.getLocalizedMessage());
				if (rdf != null)
					rdf.delete();
				if (rqf != null)
					rqf.delete();
				if (lf != null)
					lf.delete();
			}
			
			try
			{
				br.close();
			}
			catch (Exception e)
			{ }
		}
	}

	/**
	 * Replaces < and > with numeric character references in place, so header text shows as text in
	 * the pages. Each search restarts from the front, and the loop still ends because the
	 * replacements contain neither character.
	 */
	private void cookHtmlText(StringBuffer str)
	{
		int i;
		
		while ((i = str.indexOf("<")) != -1)
			str.replace(i , i + 1 , "&#60;");
			
		while ((i = str.indexOf(">")) != -1)
			str.replace(i , i + 1 , "&#62;");
	}

	/**
	 * Forwards to the path in the Redirect parameter after checking a normalized copy of it. The
	 * copy drops the query string, is URL-decoded as UTF-8, turns backslashes into slashes, loses
	 * ;params and repeated slashes, and then has its dot segments resolved. For example,
	 * /pages/x/../../WEB-INF/a becomes /WEB-INF/a and is refused.
	 */
	private void forwardToRedirect(HttpServletRequest request,
		HttpServletResponse response) throws ServletException, IOException
	{
		String target = request.getParameter("Redirect");
		if (target == null || !target.startsWith("/"))
			throw new ServletException("Invalid redirect path");

		String path = target;
		int q = path.indexOf('?');
		if (q != -1)
			path = path.substring(0, q);
		try
		{
			// A bad percent escape makes URLDecoder throw IllegalArgumentException, which becomes
			// the same ServletException.
			path = URLDecoder.decode(path, "UTF-8").replace('\\', '/')
				.replaceAll(";[^/]*", "").replaceAll("/+", "/");
			path = new URI(null, null, path, null).normalize().getPath();
		}
		catch (URISyntaxException e)
		{ throw new ServletException("Invalid redirect path"); }
		catch (IllegalArgumentException e)
		{ throw new ServletException("Invalid redirect path"); }

		// normalize keeps leading .. segments, so /../a stays /../a and the /.. test catches it.
		// The path is upper-cased so the WEB-INF and META-INF tests ignore case.
		String upper = (path == null) ? "" : path.toUpperCase();
		if (!upper.startsWith("/") || upper.startsWith("/..")
			|| upper.equals("/WEB-INF") || upper.startsWith("/WEB-INF/")
			|| upper.equals("/META-INF") || upper.startsWith("/META-INF/"))
			throw new ServletException("Invalid redirect path");

		// The dispatcher gets the parameter as sent, query string included; only the checks above
		// use the cleaned copy.
		getServletContext().getRequestDispatcher(target).forward(request,response);
	}
	
	/**
	 * Handles the unfiltered listing. Log type 0 binds the virus paging accessors of
	 * QuarantineBean by reflection and log type 2 the content ones, so one code path pages either
	 * list; any other log type returns without a response. Action operations run QuarantineJniE
	 * and forward to Redirect. Any other operation falls through to paging, which moves the stored
	 * window, displays it and forwards to the page for the log type.
	 */
	private void QuarantineGeneralOP(HttpServletRequest request,
		HttpServletResponse response) throws Exception
	{
		Class mycls;
		Method getRecordAmount, getStartIndex, setStartIndex;
		Method getEndingIndex, setEndingIndex, getResultsPerPage;
		int start = 0, end = 0, i;
		int attribute = EMPTY;
	    HttpSession session = request.getSession();
		QuarantineBean quarantine_general_data = (QuarantineBean) session.getAttribute("smtp_quarantine_general");
		AttributeBean attr_bean = new AttributeBean();
		Vector args = new Vector();
		Vector queue = new Vector();
		Vector data = new Vector();
		int loggroup = quarantine_general_data.getLogType();

		// Getters are looked up with no parameters and setters with one int. invoke returns boxed
		// Integers, hence the casts below.
		mycls = Class.forName("com.pelsavio.isux.gui.smtp.QuarantineBean");
		if (loggroup == 0)
		{
			getRecordAmount = mycls.getDeclaredMethod("getVirusRecordAmount",null);
			getStartIndex = mycls.getDeclaredMethod("getVirusStartIndex",null);
			setStartIndex = mycls.getDeclaredMethod("setVirusStartIndex",new Class[]{int.class});
			getEndingIndex = mycls.getDeclaredMethod("getVirusEndingIndex",null); 
			setEndingIndex = mycls.getDeclaredMethod("setVirusEndingIndex",new Class[]{int.class});
			getResultsPerPage = mycls.getDeclaredMethod("getVirusResultPerPage",null);
		}
		else if (loggroup == 2)
		{
			getRecordAmount = mycls.getDeclaredMethod("getContentRecordAmount",null);
			getStartIndex = mycls.getDeclaredMethod("getContentStartIndex",null);
			setStartIndex = mycls.getDeclaredMethod("setContentStartIndex",new Class[]{int.class});
			getEndingIndex = mycls.getDeclaredMethod("getContentEndingIndex",null); 
			setEndingIndex = mycls.getDeclaredMethod("setContentEndingIndex",new Class[]{int.class});
			getResultsPerPage = mycls.getDeclaredMethod("getContentResultPerPage",null);
		}
		else
			return;
		
		// delete, scandeliver and deliver need Checkbox2 values, the 1-based index lines ticked on
		// the page; with none ticked the method returns without forwarding. deleteall and
		// scandeliverall need only the handler.
		if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("delete") == 0)
		{
			attribute |= DELETE;

			args.add(quarantine_general_data.getHandler());
			String[] deleteEntity = request.getParameterValues("Checkbox2");
			
			if (deleteEntity == null)
				return;
			
			for (i = 0;i < deleteEntity.length;i++)
				queue.add(deleteEntity[i]);

			data.add(args);
			data.add(queue);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);
			
			// Exceptions from the file work are dropped so the redirect still happens.
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) {}
		
			forwardToRedirect(request,response);
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("deleteall") == 0)
		{
			attribute |= DELETE_ALL;

			args.add(quarantine_general_data.getHandler());
			data.add(args);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);
			
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}
	
			forwardToRedirect(request,response);
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("scandeliver") == 0)
		{
			attribute |= SCAN_DELIVER_QS;

			args.add(quarantine_general_data.getHandler());
			String[] deliverEntity = request.getParameterValues("Checkbox2");
			
			if (deliverEntity == null)
				return;
			
			for (i = 0;i < deliverEntity.length;i++)
				queue.add(deliverEntity[i]);

			data.add(args);
			data.add(queue);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);
			
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}
	
			forwardToRedirect(request,response);
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("scandeliverall") == 0)
		{
			attribute |= SCAN_DELIVER_ALL;
			
			args.add(quarantine_general_data.getHandler());
			data.add(args);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);			

			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}

			forwardToRedirect(request,response);
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("refresh") == 0)
		{
			// refresh returns without writing or forwarding anything.
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("deliver") == 0)
		{
		 	attribute |= SCAN_DELIVER;
		  	args.add(quarantine_general_data.getHandler());
		 	String[] deliverEntity = request.getParameterValues("Checkbox2");

		 	if (deliverEntity == null)
			 	return;

		 	for (i = 0;i < deliverEntity.length;i++)
		  		queue.add(deliverEntity[i]);
		  
		 	data.add(args);
		 	data.add(queue);
		 	attr_bean.setAttribute(attribute);
		 	attr_bean.setData(data);

		 	try
		 	{
		  		QuarantineJniE(loggroup,attr_bean);
		 	}	
		 	catch (Exception e) {}

		 	forwardToRedirect(request,response);
		 return;
		}

		// An empty list stores the window 0..0 and skips the display call, so attr_bean reaches
		// the page without display data set here.
		if (((Integer) getRecordAmount.invoke(quarantine_general_data,null)).intValue() == 0)
		{
		 	setStartIndex.invoke(quarantine_general_data,
			new Object[]{new Integer(0)});
		 	setEndingIndex.invoke(quarantine_general_data,
			new Object[]{new Integer(0)});
		}
		else
		{
			// A stored start of 0 means no page has been shown since the last query, so the first
			// page is 1..min(page size, total). For example, 25 records at 10 per page gives
			// 1..10.
			if (((Integer) getStartIndex.invoke(quarantine_general_data,null)).intValue() == 0)
			{
	  			start = 1;
					int pagesize = (Integer) getResultsPerPage.invoke(quarantine_general_data,null);
					end = pagesize>((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue()?((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue():pagesize;
			}
			else
			{
				int pagesize = (Integer) getResultsPerPage.invoke(quarantine_general_data,null);
				if (((Integer) getStartIndex.invoke(quarantine_general_data,null)).intValue() == 0)
				{
				  	start = 1;
					end = pagesize>((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue()?((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue():pagesize;
				}
				else
				{
					// Otherwise the stored window is the base and the Operation may move it; any
					// other operation keeps it.
					start = (Integer) getStartIndex.invoke(quarantine_general_data,null);
					end = (Integer) getEndingIndex.invoke(quarantine_general_data,null);
					
					if (request.getParameter("Operation") != null 
						&& request.getParameter("Operation").compareTo("result_per_page")== 0) 
					{
						// result_per_page keeps start and moves the end to fit the new size,
						// capped at the total: start 11, size 25 and total 30 give 11..30.
						if (((Integer) getEndingIndex.invoke(quarantine_general_data,null)).compareTo((Integer)getRecordAmount.invoke(quarantine_general_data,null)) <= 0)
				    			end = start+pagesize-1>((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue() ?((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue():start+pagesize-1;
					}
					else if (request.getParameter("Operation") != null 
						&& request.getParameter("Operation").compareTo("forward")== 0) 
					{
						// forward moves only when the window is not already at the end: with a
						// total of 23 and size 10, 1..10 becomes 11..20 and then 21..23.
						if (((Integer) getEndingIndex.invoke(quarantine_general_data,null)).compareTo((Integer)getRecordAmount.invoke(quarantine_general_data,null)) < 0)
					  	{
							start = ((Integer)getEndingIndex.invoke(quarantine_general_data,null)).intValue()+1>((Integer) getRecordAmount.invoke(quarantine_general_data,null)).intValue()?((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue():((Integer)getEndingIndex.invoke(quarantine_general_data,null)).intValue()+1;
						    end = start+pagesize-1>((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue() ?((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue():start+pagesize-1;
						}
					}
		    		else if (request.getParameter("Operation") != null 
					&& request.getParameter("Operation").compareTo("backward")== 0) 
					{
						// backward ends one before the current start and reaches back one page
						// size, floored at 1: start 21 with size 10 gives 11..20, and start 5
						// gives 1..4.
						if (((Integer) getStartIndex.invoke(quarantine_general_data,null)).intValue() > 1)
						{
						    end = ((Integer)getStartIndex.invoke(quarantine_general_data,null)).intValue()-1<1?1:((Integer)getStartIndex.invoke(quarantine_general_data,null)).intValue()-1;
						    start = end-pagesize+1<1?1:end-pagesize+1;
						}
					}
		    		else if (request.getParameter("Operation") != null
						&& request.getParameter("Operation").compareTo("front")== 0)
					{
						start = 1;
						end = start+pagesize-1>((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue()?((Integer)getRecordAmount.invoke(quarantine_general_data,null)).intValue():start+pagesize-1;
					}
		    		else if (request.getParameter("Operation") != null 
						&& request.getParameter("Operation").compareTo("end")== 0) 
					{
						// end shows the last page: a total of 23 with size 10 gives 14..23.
						end = (Integer) getRecordAmount.invoke(quarantine_general_data,null);
						start = end-pagesize+1<1?1:end-pagesize+1;
					}  
		  		} 
			}
			
			// Display arguments are [handler, start, end]; if the call throws, queue is cleared.
			attribute |= DISPLAY_MAIL;
			args.add(quarantine_general_data.getHandler());
  			args.add(Integer.toString(start));
  			args.add(Integer.toString(end));
  			queue.add(args);
  			attr_bean.setData(queue);
  			attr_bean.setAttribute(attribute);
  			try
  			{
    			QuarantineJniE(loggroup,attr_bean);
  			}
  			catch (Exception e)
  			{
    			queue.clear();
  			}
		}
		
		// The window is saved back for the next request, as 0..0 when the list is empty.
		setStartIndex.invoke(quarantine_general_data,new Object[]{new Integer(start)});
		setEndingIndex.invoke(quarantine_general_data,new Object[]{new Integer(end)});
		request.setAttribute("quarantine_data",attr_bean);
		
		RequestDispatcher tmpreq;
		if (loggroup == 0)
			tmpreq = getServletContext().getRequestDispatcher("/pages/smtp-quarantine-virus.jsp");
		else if (loggroup == 1)
			tmpreq = getServletContext().getRequestDispatcher("/pages/smtp-quarantine-spam.jsp");
		else if (loggroup == 2)
			tmpreq = getServletContext().getRequestDispatcher("/pages/smtp-quarantine-content.jsp");
		else
			return;
	    	tmpreq.forward(request,response);    
	}

	/**
	 * Handles the filtered listing using the search bean from the session. Until a search is
	 * posted, firstSearchPage sends the user to the search form. A search or reset reruns the
	 * header query and stores the new handler and count. Action operations behave as in the
	 * general listing, and paging uses the bean's Search fields before forwarding to the results
	 * page.
	 */
	private void QuarantineSearchOP(HttpServletRequest request,
		HttpServletResponse response) throws ServletException, IOException
	{
		int start = 0, end = 0, i;
		int attribute = EMPTY;
	    HttpSession session = request.getSession();
		QuarantineBean quarantine_search_data = (QuarantineBean) session.getAttribute("smtp_quarantine_search");
		AttributeBean attr_bean = new AttributeBean();
		Vector args = new Vector();
		Vector queue = new Vector();
		Vector data = new Vector();
		int loggroup = quarantine_search_data.getLogType();
		
		if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("search") == 0)
			quarantine_search_data.setFirstSearchPage(false);
		
		if (quarantine_search_data.isFirstSearchPage())
		{
			getServletContext().getRequestDispatcher("/pages/smtp-quarantine-search.jsp").forward(request,response);
			return;
		}
		
		if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("search") == 0)
		{
			attribute |= HEADER_QUERY;
			// Each text field is turned back into ISO-8859-1 bytes and read again as UTF-8, and a
			// missing field becomes an empty string, which the query treats as no filter. The
			// values are saved on the bean so a later reset can repeat the search.
			args.add((request.getParameter("Text1") == null) ? 
				"":new String(request.getParameter("Text1").getBytes("ISO-8859-1"),"UTF-8"));
			quarantine_search_data.setFrom((String) args.elementAt(0));
			args.add((request.getParameter("Text2") == null) ? 
				"":new String(request.getParameter("Text2").getBytes("ISO-8859-1"),"UTF-8"));
			quarantine_search_data.setTo((String) args.elementAt(1));
			args.add((request.getParameter("Text3") == null) ? 
				"":new String(request.getParameter("Text3").getBytes("ISO-8859-1"),"UTF-8"));
			quarantine_search_data.setSubject((String) args.elementAt(2));
			// Select1 must be a number; otherwise parseInt throws NumberFormatException, which
			// leaves this method.
			quarantine_search_data.setLogType(Integer.parseInt(request.getParameter("Select1")));
		
			// Use the log type chosen in the search form
			loggroup = quarantine_search_data.getLogType();

			// Match case is on only when Checkbox3 is exactly on.
			quarantine_search_data.setMatchCase((request.getParameter("Checkbox3") 
				!= null && request.getParameter("Checkbox3").compareTo("on") == 0));		
			
			if (quarantine_search_data.isMatchCase())
				attribute |= QUERY_MATCH_CASE;
			
			queue.add(args);
			attr_bean.setData(queue);
			attr_bean.setAttribute(attribute);
			
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}
				
			session.setAttribute("smtp_quarantine_search",quarantine_search_data);
			quarantine_search_data.setHandler((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(0));
			// loggroup+1 picks the count for the chosen log type from [handler, virus, "0",
			// content]. The window is reset to 0 so paging starts on page 1, and a page size of 0
			// defaults to 10.
			quarantine_search_data.setSearchRecordAmount(Integer.parseInt((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(loggroup+1)));
			quarantine_search_data.setSearchStartIndex(0);
			quarantine_search_data.setSearchEndingIndex(0);
			if (quarantine_search_data.getSearchResultPerPage() == 0)
				quarantine_search_data.setSearchResultPerPage(10);
		}		

		if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("reset") == 0)
		{
			// reset repeats the stored search under the bean's current log type, which gives a
			// fresh handler and count.
			attribute |= HEADER_QUERY;
			args.add(quarantine_search_data.getFrom());
			args.add(quarantine_search_data.getTo());
			args.add(quarantine_search_data.getSubject());
			if (quarantine_search_data.isMatchCase())
				attribute |= QUERY_MATCH_CASE;
		
			queue.add(args);
			attr_bean.setData(queue);
			attr_bean.setAttribute(attribute);
				
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}

			quarantine_search_data.setHandler((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(0));
			quarantine_search_data.setSearchRecordAmount(Integer.parseInt((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(loggroup+1)));
			quarantine_search_data.setSearchStartIndex(0);
			quarantine_search_data.setSearchEndingIndex(0);
		}
		
		if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("delete") == 0)
		{
			attribute |= DELETE;
			args.add(quarantine_search_data.getHandler());
			String[] deleteEntity = request.getParameterValues("Checkbox2");
			
			if (deleteEntity == null)
				return;
			
			for (i = 0;i < deleteEntity.length;i++)
				queue.add(deleteEntity[i]);

			data.add(args);
			data.add(queue);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);
			
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}
	
			forwardToRedirect(request,response);
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("deleteall") == 0)
		{
			attribute |= DELETE_ALL;
			args.add(quarantine_search_data.getHandler());
			data.add(args);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);
			
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}
	
			forwardToRedirect(request,response);
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("scandeliver") == 0)
		{
			attribute |= SCAN_DELIVER_QS;
			args.add(quarantine_search_data.getHandler());
			String[] deliverEntity = request.getParameterValues("Checkbox2");
			
			if (deliverEntity == null)
				return;
			
			for (i = 0;i < deliverEntity.length;i++)
				queue.add(deliverEntity[i]);

			data.add(args);
			data.add(queue);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);
			
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}
	
			forwardToRedirect(request,response);
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("scandeliverall") == 0)
		{
			attribute |= SCAN_DELIVER_ALL;
			args.add(quarantine_search_data.getHandler());
			data.add(args);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);			

			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}

			forwardToRedirect(request,response);
			return;
		}
		else if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("deliver") == 0)
		{
			attribute |= SCAN_DELIVER;
			args.add(quarantine_search_data.getHandler());
			String[] deliverEntity = request.getParameterValues("Checkbox2");
				
			if (deliverEntity == null)
				return;
			
			for (i = 0;i < deliverEntity.length;i++)
				queue.add(deliverEntity[i]);
			
			data.add(args);
			data.add(queue);
			attr_bean.setAttribute(attribute);
			attr_bean.setData(data);
				
			try
			{
				QuarantineJniE(loggroup,attr_bean);
			}
			catch (Exception e) 
			{}

			forwardToRedirect(request,response);
			return;
		}
		
		// Paging mirrors the general listing but uses the Search fields. A zero count clears the
		// data and marks it EMPTY.
		if (quarantine_search_data.getSearchRecordAmount() != 0)
		{
			if (quarantine_search_data.getSearchStartIndex() == 0)
			{
				start = 1;
				int pagesize = quarantine_search_data.getSearchResultPerPage();
				end = pagesize>quarantine_search_data.getSearchRecordAmount()?quarantine_search_data.getSearchRecordAmount():pagesize;
			}
			else
			{
				int pagesize = quarantine_search_data.getSearchResultPerPage();
				if (quarantine_search_data.getSearchStartIndex() == 0)
				{
					start = 1;
					end = pagesize>quarantine_search_data.getSearchRecordAmount()?quarantine_search_data.getSearchRecordAmount():pagesize;
				}
				else
				{
					start = quarantine_search_data.getSearchStartIndex();
					end = quarantine_search_data.getSearchEndingIndex();

					if (request.getParameter("Operation") != null 
						&& request.getParameter("Operation").compareTo("result_per_page") == 0)
					{
						if (quarantine_search_data.getSearchEndingIndex() <= quarantine_search_data.getSearchRecordAmount())
							end = start+pagesize-1>quarantine_search_data.getSearchRecordAmount()?quarantine_search_data.getSearchRecordAmount():start+pagesize-1;
					}
					else if (request.getParameter("Operation") != null 
						&& request.getParameter("Operation").compareTo("forward") == 0)
					{
						if (quarantine_search_data.getSearchEndingIndex() < quarantine_search_data.getSearchRecordAmount())
						{
							start = quarantine_search_data.getSearchEndingIndex()+1>quarantine_search_data.getSearchRecordAmount()?quarantine_search_data.getSearchRecordAmount():quarantine_search_data.getSearchEndingIndex()+1;
						  	end = start+pagesize-1>quarantine_search_data.getSearchRecordAmount()?quarantine_search_data.getSearchRecordAmount():start+pagesize-1;
						}
			    	}
			    	else if (request.getParameter("Operation") != null 
						&& request.getParameter("Operation").compareTo("backward") == 0)
					{
						if (quarantine_search_data.getSearchStartIndex() > 1)
			    		{
			    			end = quarantine_search_data.getSearchStartIndex()-1<1?1:quarantine_search_data.getSearchStartIndex()-1;
						  	start = end-pagesize+1<1?1:end-pagesize+1;
					    }
			    	}
			    	else if (request.getParameter("Operation") != null 
						&& request.getParameter("Operation").compareTo("front") == 0)
		    		{
			    		start = 1;
						end = start+pagesize-1>quarantine_search_data.getSearchRecordAmount()?quarantine_search_data.getSearchRecordAmount():start+pagesize-1;
					}
			    	else if (request.getParameter("Operation") != null 
						&& request.getParameter("Operation").compareTo("end") == 0)
					{
			    		end = quarantine_search_data.getSearchRecordAmount();
			    		start = end-pagesize+1<1?1:end-pagesize+1;
					}
		  		}
			}
			
			// Assigned rather than or-ed, because attribute may still carry HEADER_QUERY from a
			// search or reset in this request and the display must run alone. args and queue are
			// cleared for the same reason.
			attribute = DISPLAY_MAIL;
			queue.clear();
			args.clear();
  			args.add(quarantine_search_data.getHandler());
			args.add(Integer.toString(start));
  			args.add(Integer.toString(end));
  			queue.add(args);
			attr_bean.setData(queue);
  			attr_bean.setAttribute(attribute);
  		
			try
			{
    			QuarantineJniE(loggroup,attr_bean);
  			}
  			catch (Exception e)
  			{
    			queue.clear();
  			}
		}
		else
		{
			attr_bean.getData().clear();
			attr_bean.setAttribute(EMPTY);
		}
		
		// The window is saved even when it is 0..0.
		quarantine_search_data.setSearchStartIndex(start);
		quarantine_search_data.setSearchEndingIndex(end);
		request.setAttribute("quarantine_data",attr_bean);
		getServletContext().getRequestDispatcher("/pages/smtp-quarantine-results.jsp").forward(request,response);    
	}
	
	/**
	 * Entry point for both GET and POST. A Type equal to general picks the general session bean,
	 * and any other value picks the search bean. A reset rebuilds the beans, then LogType and the
	 * page-size selects are applied. A Type containing general then goes to QuarantineGeneralOP
	 * and a Type equal to search to QuarantineSearchOP, so a Type such as generalsearch reaches
	 * only the first.
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		AttributeBean attr_bean = new AttributeBean();
		int attribute = EMPTY;
		Vector args = new Vector();
		Vector queue = new Vector();
	    HttpSession session = request.getSession();
		// This bean is holding information needed in the course of processing quarantine.
		QuarantineBean qdata;
		
		if (request.getParameter("Type").compareTo("general") == 0)
			qdata = (QuarantineBean) session.getAttribute("smtp_quarantine_general");
		else
			qdata = (QuarantineBean) session.getAttribute("smtp_quarantine_search");
		
		if (request.getParameter("Operation") != null
			&& request.getParameter("Operation").compareTo("reset") == 0)
		{
			// A Type containing generalsearch replaces the search bean with one that shows the
			// search form first. qdata now refers to that new bean when the block below reads page
			// sizes.
			if (request.getParameter("Type").indexOf("generalsearch") != -1)
			{
				qdata = new QuarantineBean();
				qdata.setFirstSearchPage(true);
				session.setAttribute("smtp_quarantine_search", qdata);
			}

			if (request.getParameter("Type").indexOf("general") != -1)
			{
				// Page sizes survive the reset; a size of 0 or a null bean gives 10.
				int virpage = 10, conpage = 10;
				
				if (qdata != null)
				{
					virpage = qdata.getVirusResultPerPage()==0 ? 10:qdata.getVirusResultPerPage();
					conpage = qdata.getContentResultPerPage()==0 ? 10:qdata.getContentResultPerPage();
				}
				
				// Start over with a fresh bean on reset
				qdata = new QuarantineBean();
				session.setAttribute("smtp_quarantine_general",qdata);
				
				attribute |= HEADER_QUERY;
				args.add(new String());
				args.add(new String());
				args.add(new String());
				queue.add(args);
				attr_bean.setAttribute(attribute);
				attr_bean.setData(queue);
				
				// One header query with no filters lists every message. It writes both indexes
				// whatever loggroup is passed, so a single call fills both counts: element 1 is
				// the virus count and element 3 the content count.
				try
				{
					// Query with the virus log group
					QuarantineJniE(0,attr_bean);
				}
				catch (Exception e) 
				{	return; }
				
				qdata.setHandler((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(0));
				
				qdata.setVirusRecordAmount(Integer.parseInt((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(1)));
				qdata.setVirusStartIndex(0); 
				qdata.setVirusEndingIndex(0);
				qdata.setVirusResultPerPage(virpage);   
				
				qdata.setContentRecordAmount(Integer.parseInt((String) ((Vector) attr_bean.getData().elementAt(0)).elementAt(3)));
				qdata.setContentStartIndex(0);
				qdata.setContentEndingIndex(0);
				qdata.setContentResultPerPage(conpage);
			}
		}
		
		// LogType is applied before paging, so it decides which accessors QuarantineGeneralOP
		// binds.
		if (request.getParameter("LogType") != null)
			qdata.setLogType(Integer.parseInt(request.getParameter("LogType")));
	
		if (request.getParameter("Type") != null && request.getParameter("Type").indexOf("general") != -1)
		{
			// Set result per page first, then handle the specific operation
			switch (qdata.getLogType())
			{
				case 0:
					// A missing or non-numeric Select1 makes parseInt throw NumberFormatException,
					// which leaves the old page size in place.
					try
					{
						qdata.setVirusResultPerPage(Integer.parseInt(request.getParameter("Select1")));
					}
					catch (NumberFormatException e)
					{ }
					break;
				case 2:
					try
					{
						qdata.setContentResultPerPage(Integer.parseInt(request.getParameter("Select1")));
					}
					catch (NumberFormatException e)
					{ }
					break;
				default:
					break;
			}
			
			try
			{
				// Checked exceptions from QuarantineGeneralOP, reflection errors included, are
				// wrapped in ServletException.
				QuarantineGeneralOP(request,response);
			}
			catch (Exception e)
			{ throw new ServletException(e); }
		}

		if (request.getParameter("Type") != null && request.getParameter("Type").compareTo("search") == 0)
		{
			try
			{
				// Select2 is handled the same way, for the search page size.
				qdata.setSearchResultPerPage(Integer.parseInt(request.getParameter("Select2")));
			}
			catch (NumberFormatException e)
			{ }
			
			QuarantineSearchOP(request,response);
		}
	
	}

protected void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
{
	// GET and POST share the same handling.
	processRequest(request, response);
}

protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
{
	processRequest(request, response);
}
	
	public String getServletInfo() 
	{
		return "Short description";
	}
}
