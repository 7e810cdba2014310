/*
 * Reads a group and frame description from a file named "config" in a given folder and turns it
 * into lists of frame image paths, one list per group. Call loadConfig first: it sets rootPath and
 * config, which every other method reads, then fills urlLists through getUrlLists. getUrl then
 * picks a path from a group's list and wraps the frame index. reset empties the lists so that the
 * next load rebuilds them.
 */
package app.weltevia.image;

import lib.core.media.config.model.BoomConfig;
import common.log.Logger2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BoomInfoManager
{
	public static final String TAG = "WelteViaInfoManager";
	public BoomConfig config;
	public List<Object/**List<String>**/> urlLists = null;
	public String rootPath = null;

	public BoomInfoManager()
	{
		urlLists = new ArrayList<>();
	}

	/**
	 * Returns 0 on success, -65553 if the file cannot be read or parsed or holds no groups, and
	 * -65556 if no lists come back.
	 */
	public int loadConfig(String uniqueFolder)
	{
		rootPath = uniqueFolder;
		String path = PathUtils.join(uniqueFolder, "config");
		StringBuilder builder = new StringBuilder();
		try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(path));
			 BufferedReader reader = new BufferedReader(inputStreamReader))
		{
			String tmpContent = "";
			// Lines are joined with no separator, so the parsed text has no line breaks.
			while ((tmpContent = reader.readLine()) != null)
			{
				builder.append(tmpContent);
			}
			reader.close();
			inputStreamReader.close();

			String content = builder.toString();
			BoomConfig boomWithJson = new BoomConfig(content);
			config = boomWithJson;
		} catch (Exception e)
		{
			e.printStackTrace();
			return -65553;
		}

		if (config == null || config.groups == null || config.groups.size() == 0)
		{
			return -65553;
		}

		// getUrlLists keeps a non-empty urlLists as it is, so without reset a second load keeps
		// the old paths.
		urlLists = getUrlLists();
		if (urlLists == null)
		{
			return -65556;
		}
		return 0;
	}

	public String getUrl(int groupIndex, int path_index)
	{
		if (config.groups.isEmpty() || urlLists == null)
		{
			return null;
		}

        /* Get the file path based on the group index and the path index. */
		List<String> list = (List<String>) urlLists.get(groupIndex);
		if (list == null || list.isEmpty())
		{
			return null;
		}
		// The frame index wraps, so with 10 files, index 23 picks entry 3.
		int index = path_index % list.size();
		return list.get(index);
	}

	public int getGroupCount()
	{
		int groupCount = config.groups == null ? 0 : config.groups.size();
		return groupCount;
	}

	public List<Object> getUrlLists()
	{
		// Missing files are skipped, so a list can be shorter than frameCount and the later frames
		// move down.
		if (urlLists == null || urlLists.isEmpty())
		{
			int groupCount = getGroupCount();
			List<Object> groupList = new ArrayList<>();
			for (int j = 0; j < groupCount; j++)
			{
				List<String> pathList = new ArrayList<>();
				groupList.add(pathList);
				int fileCount = getFrameCount(j);
				for (int i = 0; i < fileCount; i++)
				{
					String fileName = getFileName(j, i);
					String folderPath = getFramePath(j);
					// With rootPath "/r" and group path "fire", frame 7 becomes
					// "/r/fire/fire7.png".
					String filePath = rootPath + "/" + folderPath + "/" + fileName;
					if (!FileUtils.exists(filePath))
					{
						Logger2.log(TAG, "getUrlListArray file not exist:" + filePath);
						continue;
					}
					pathList.add(filePath);
				}
			}
			return groupList;
		} else
		{
			return urlLists;
		}
	}

	public void reset()
	{
		clearUrlLists();
	}

	public int getFrameCount(int groupIndex)
	{
		// An index past the end wraps, so with 5 groups, index 7 reads group 2; getFramePath does
		// not wrap.
		if (groupIndex >= config.groups.size())
		{
			groupIndex %= config.groups.size();
		}
		return config.groups.get(groupIndex).frameCount;
	}

	public BoomConfig getConfig()
	{
		return config;
	}

	public String getFileName(int groupIndex, int position)
	{
		String fileName = getFramePath(groupIndex) + position + ".png";
		return fileName;
	}

	public String getFramePath(int groupIndex)
	{
		return config.groups.get(groupIndex).path;
	}

	public void clearUrlLists()
	{
		if (urlLists != null)
		{
			for (int i = 0; i < urlLists.size(); i++)
			{
				List<String> items = (List<String>) urlLists.get(i);
				items.clear();
			}
			urlLists.clear();
		}
	}
}
